/*
 * Holds 91 static int IDs whose upper 16 bits are all 0x7f07 and whose lower 16 bits match the hex
 * suffix of each field name, so a name can be checked against its value by converting the number
 * to hexadecimal.
 */
package app.resources;

/**
 * Declared abstract, so it cannot be created with new; with only static fields, all access goes
 * through the class name.
 */
public abstract class DimenIds
{
	/**
	 * The fields are static but not final, so they are not compile-time constants: the compiler
	 * does not inline them, any code can reassign them at runtime, and they cannot serve as case
	 * labels in a switch statement.
	 */
	public static int dimen_7f070153 = 2131165523;
	/**
	 * Source order interleaves two rising runs, one from 0x0153 and one from 0x034f, and does so
	 * again further down, so the order of fields says nothing about their values.
	 */
	public static int dimen_7f07034f = 2131166031;
	/**
	 * Worked example: 0x0162 is 354, and 2131165184 (0x7f070000) + 354 = 2131165538.
	 */
	public static int dimen_7f070162 = 2131165538;
	public static int dimen_7f07035a = 2131166042;
	public static int dimen_7f070185 = 2131165573;
	public static int dimen_7f07035b = 2131166043;
	public static int dimen_7f070187 = 2131165575;
	public static int dimen_7f07035c = 2131166044;
	public static int dimen_7f070189 = 2131165577;
	public static int dimen_7f07036e = 2131166062;
	public static int dimen_7f07018a = 2131165578;
	public static int dimen_7f070373 = 2131166067;
	public static int dimen_7f0701e5 = 2131165669;
	public static int dimen_7f070379 = 2131166073;
	public static int dimen_7f070256 = 2131165782;
	public static int dimen_7f07037c = 2131166076;
	public static int dimen_7f070257 = 2131165783;
	public static int dimen_7f070389 = 2131166089;
	public static int dimen_7f070274 = 2131165812;
	public static int dimen_7f070396 = 2131166102;
	public static int dimen_7f070275 = 2131165813;
	public static int dimen_7f070397 = 2131166103;
	public static int dimen_7f070278 = 2131165816;
	public static int dimen_7f070398 = 2131166104;
	public static int dimen_7f07027b = 2131165819;
	/**
	 * Highest ID in the class, 2131166105 (0x7f070399); the lowest is 2131165312 (0x7f070080), so
	 * every value is a positive int.
	 */
	public static int dimen_7f070399 = 2131166105;
	public static int dimen_7f0702bf = 2131165887;
	public static int dimen_7f0702c0 = 2131165888;
	public static int dimen_7f0702c1 = 2131165889;
	public static int dimen_7f0702c7 = 2131165895;
	/**
	 * 0x02c7 is followed by 0x02cf, so lower halves are sparse and an ID cannot be produced by
	 * adding one to a neighbour's value.
	 */
	public static int dimen_7f0702cf = 2131165903;
	public static int dimen_7f0702d0 = 2131165904;
	public static int dimen_7f0702d1 = 2131165905;
	public static int dimen_7f0702d2 = 2131165906;
	public static int dimen_7f0702d3 = 2131165907;
	public static int dimen_7f0702d4 = 2131165908;
	public static int dimen_7f0702d5 = 2131165909;
	public static int dimen_7f0702d6 = 2131165910;
	public static int dimen_7f0702d7 = 2131165911;
	/**
	 * Lowest value in the class; from here this low run, starting at 0x0080, alternates with a
	 * high run starting at 0x02d8.
	 */
	public static int dimen_7f070080 = 2131165312;
	public static int dimen_7f0702d8 = 2131165912;
	public static int dimen_7f070081 = 2131165313;
	public static int dimen_7f0702dc = 2131165916;
	public static int dimen_7f070082 = 2131165314;
	public static int dimen_7f0702dd = 2131165917;
	public static int dimen_7f070087 = 2131165319;
	public static int dimen_7f0702de = 2131165918;
	public static int dimen_7f070088 = 2131165320;
	public static int dimen_7f0702df = 2131165919;
	public static int dimen_7f07008a = 2131165322;
	public static int dimen_7f0702e0 = 2131165920;
	public static int dimen_7f07008b = 2131165323;
	public static int dimen_7f0702e1 = 2131165921;
	public static int dimen_7f07008f = 2131165327;
	public static int dimen_7f0702e3 = 2131165923;
	public static int dimen_7f070093 = 2131165331;
	public static int dimen_7f0702e4 = 2131165924;
	public static int dimen_7f070094 = 2131165332;
	public static int dimen_7f0702e6 = 2131165926;
	public static int dimen_7f070099 = 2131165337;
	public static int dimen_7f0702eb = 2131165931;
	public static int dimen_7f07009f = 2131165343;
	public static int dimen_7f0702ec = 2131165932;
	public static int dimen_7f0700a8 = 2131165352;
	public static int dimen_7f07030c = 2131165964;
	public static int dimen_7f0700a9 = 2131165353;
	public static int dimen_7f07030d = 2131165965;
	public static int dimen_7f0700ac = 2131165356;
	public static int dimen_7f07030f = 2131165967;
	public static int dimen_7f0700ae = 2131165358;
	public static int dimen_7f070313 = 2131165971;
	public static int dimen_7f0700af = 2131165359;
	public static int dimen_7f070314 = 2131165972;
	public static int dimen_7f070144 = 2131165508;
	public static int dimen_7f070315 = 2131165973;
	public static int dimen_7f070145 = 2131165509;
	public static int dimen_7f070320 = 2131165984;
	public static int dimen_7f070146 = 2131165510;
	public static int dimen_7f070321 = 2131165985;
	public static int dimen_7f070147 = 2131165511;
	public static int dimen_7f070322 = 2131165986;
	public static int dimen_7f070148 = 2131165512;
	public static int dimen_7f070323 = 2131165987;
	public static int dimen_7f070149 = 2131165513;
	public static int dimen_7f070324 = 2131165988;
	public static int dimen_7f07014a = 2131165514;
	public static int dimen_7f070325 = 2131165989;
	public static int dimen_7f07014d = 2131165517;
	public static int dimen_7f07033b = 2131166011;
	public static int dimen_7f070151 = 2131165521;
	/**
	 * Last field; its value 2131166013 is 0x7f070000 plus 829, the decimal form of 0x033d.
	 */
	public static int dimen_7f07033d = 2131166013;
}
