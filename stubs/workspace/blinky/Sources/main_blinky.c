#include "board.h"

int main(void)
{
	board_init();
	for (;;) {
		led_toggle();
		delay_ms(500);
	}
}
