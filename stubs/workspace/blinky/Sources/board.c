#include "board.h"

void board_init(void) {}
void led_toggle(void) {}
void delay_ms(unsigned int ms) { (void) ms; }
