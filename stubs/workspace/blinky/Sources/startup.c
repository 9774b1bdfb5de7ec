extern int main(void);

void Reset_Handler(void)
{
	SystemInit();
	main();
}
