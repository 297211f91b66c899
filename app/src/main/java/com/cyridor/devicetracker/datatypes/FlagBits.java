/*
 * Integer bit-mask constants named after their hexadecimal values, plus helpers that split a flags
 * word into its low 16 bits and the bits above them and test masks for overlap. Some constants sit
 * wholly in the low word, such as the single bits 0x1 to 0x80 and 0x2000 to 0x8000; others sit
 * wholly in the high word as multiples of 0x10000, such as MASK_B0000 = 720896 = 11 × 65536.
 * Values taken out with lowWord or highWord can be compared directly with the constants of the
 * matching half.
 */
package com.cyridor.devicetracker.datatypes;

public class FlagBits {
	public static final int MASK_B0000	=	720896	; 
	public static final int MASK_1050000	=	17104896	; 
	public static final int MASK_C0000	=	786432	; 
	public static final int MASK_1110000	=	17891328	; 
	public static final int MASK_D0000	=	851968	; 
	public static final int MASK_F000000	=	251658240	; 
	public static final int MASK_E0000	=	917504	; 
	public static final int MASK_F010000	=	251723776	; 
	public static final int MASK_100000	=		1048576	; 
	public static final int MASK_A10000	=	10551296	; 
	
	public static final int MASK_110000	=	1114112	; 
	public static final int MASK_A20000	=	10616832	; 
	public static final int MASK_120000	=	1179648	; 
	public static final int MASK_C10000	=	12648448	; 
	public static final int MASK_130000	=	1245184	; 
	public static final int MASK_C20000	=	12713984	; 
	public static final int MASK_210000	=	2162688	; 
	public static final int MASK_C30000	=	12779520	; 
	public static final int MASK_220000	=	2228224	; 
	public static final int MASK_C40000	=	12845056	; 
	
	public static final int MASK_230000	=	2293760	; 
	public static final int MASK_C50000	=	12910592	; 
	public static final int MASK_240000	=	2359296	; 
	public static final int MASK_C60000	=	12976128	; 
	/**
	 * Same value as MASK_240000, so the two cannot both be case labels in one switch;
	 * MASK_270000_ALIAS likewise repeats MASK_270000.
	 */
	public static final int MASK_240000_ALIAS	=	2359296	; 
	public static final int MASK_D10000	=	13697024	; 
	public static final int MASK_250000	=	2424832	; 
	public static final int MASK_D20000	=	13762560	; 
	public static final int MASK_260000	=	2490368	; 
	public static final int MASK_E10000	=	14745600	; 
	
	public static final int MASK_270000	=	2555904	; 
	public static final int MASK_E20000	=	14811136	; 
	public static final int MASK_270000_ALIAS	=	2555904	; 
	public static final int MASK_280000	=	2621440	; 
	public static final int MASK_290000	=	2686976	; 
	public static final int MASK_2A0000	=	2752512	; 
	public static final int MASK_310000	=	3211264	; 
	public static final int MASK_410000	=	4259840	; 
	public static final int MASK_420000	=	4325376	; 
	public static final int MASK_430000	=	4390912	; 
	
	public static final int MASK_440000	=	4456448	; 
	public static final int MASK_450000	=	4521984	; 
	/**
	 * Zero mask: intersects with it is false for every input.
	 */
	public static final int MASK_0	=	0	; 
	public static final int MASK_460000	=	4587520	; 
	public static final int MASK_1	=	1	; 
	public static final int MASK_470000	=	4653056	; 
	public static final int MASK_2	=	2	; 
	public static final int MASK_480000	=	4718592	; 
	public static final int MASK_4	=	4	; 
	public static final int MASK_490000	=	4784128	; 
	
	public static final int MASK_8	=	8	; 
	public static final int MASK_4A0000	=	4849664	; 
	public static final int MASK_10	=	16	; 
	public static final int MASK_4B0000	=	4915200	; 
	public static final int MASK_20	=	32	; 
	public static final int MASK_4C0000	=	4980736	; 
	public static final int MASK_40	=	64	; 
	public static final int MASK_510000	=	5308416	; 
	public static final int MASK_80	=	128	; 
	public static final int MASK_520000	=	5373952	; 
	
	public static final int MASK_2000	=	8192	; 
	public static final int MASK_540000	=	5505024	; 
	public static final int MASK_4000	=	16384	; 
	public static final int MASK_550000	=	5570560	; 
	public static final int MASK_8000	=	32768	; 
	public static final int MASK_560000	=	5636096	; 
	/**
	 * Covers all 16 low bits, the same mask lowWord applies.
	 */
	public static final int MASK_FFFF	=	65535	; 
	public static final int MASK_610000	=	6356992	; 
	/**
	 * Lowest bit of the high word; MASK_30000 = 196608 combines it with MASK_20000.
	 */
	public static final int MASK_10000	=	65536	; 
	public static final int MASK_710000	=	7405568	; 
	
	public static final int MASK_20000	=	131072	; 
	public static final int MASK_720000	=	7471104	; 
	public static final int MASK_30000	=	196608	; 
	public static final int MASK_730000	=	7536640	; 
	/**
	 * MASK_10000_ALIAS, MASK_20000_ALIAS and MASK_30000_ALIAS repeat the values of MASK_10000,
	 * MASK_20000 and MASK_30000.
	 */
	public static final int MASK_10000_ALIAS	=	65536	; 
	public static final int MASK_7A0000	=	7995392	; 
	public static final int MASK_20000_ALIAS	=	131072	; 
	public static final int MASK_810000	=	8454144	; 
	public static final int MASK_30000_ALIAS	=	196608	; 
	public static final int MASK_910000	=	9502720	; 
	
	public static final int MASK_40000	=	262144	; 
	public static final int MASK_920000	=	9568256	; 
	public static final int MASK_50000	=	327680	; 
	public static final int MASK_930000	=	9633792	; 
	public static final int MASK_60000	=	393216	; 
	public static final int MASK_940000	=	9699328	; 
	public static final int MASK_70000	=	458752	; 
	public static final int MASK_1010000	=	16842752	; 
	public static final int MASK_80000	=	524288	; 
	public static final int MASK_1020000	=	16908288	; 
	
	public static final int MASK_90000	=	589824	; 
	public static final int MASK_1030000	=	16973824	; 
	public static final int MASK_A0000	=	655360	; 
	public static final int MASK_1040000	=	17039360	;
	
	public static int lowWord( int flags )
	{
		// Keeps bits 0 to 15, e.g. 0x12345 gives 0x2345.
		return flags & 0xFFFF;
	}
	
	public static int highWord( int flags )
	{
		// Clears bits 0 to 15 without shifting, so 0x12345 gives 0x10000 and the sign bit of a
		// negative value stays set.
		return flags & ~0xFFFF;
	}
	
	public static boolean isZero( int flags )
	{
		return flags == 0;
	}
	
	public static boolean intersects( int a, int b )
	{
		// True when the two masks share at least one bit; a zero on either side gives false.
		return (a & b) != 0;
	}
	
	public static boolean hasPriorityBits( int flags )
	{
		// Tests bits 14 and 15, the bits of MASK_4000 and MASK_8000; either one suffices.
		return (flags & 0xC000) != 0;
	}
}
