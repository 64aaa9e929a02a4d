/*
 * Holds fourteen static int IDs between 0x7f0800fe and 0x7f08032f, declared in rising order, each
 * value equal to the hex suffix of its field name.
 */
package app.resources;

public abstract class MipmapIds
{
	/**
	 * 2130706432 + 524288 + 254 = 2131230974, which is 0x7f0800fe.
	 */
	public static int mipmap_7f0800fe = 2131230974;
	public static int mipmap_7f0801f1 = 2131231217;
	public static int mipmap_7f080257 = 2131231319;
	public static int mipmap_7f08029d = 2131231389;
	public static int mipmap_7f0802c4 = 2131231428;
	public static int mipmap_7f0802c6 = 2131231430;
	public static int mipmap_7f08030b = 2131231499;
	public static int mipmap_7f08030c = 2131231500;
	public static int mipmap_7f08030d = 2131231501;
	public static int mipmap_7f080316 = 2131231510;
	public static int mipmap_7f080317 = 2131231511;
	public static int mipmap_7f080319 = 2131231513;
	public static int mipmap_7f08031f = 2131231519;
	public static int mipmap_7f08032f = 2131231535;
}
