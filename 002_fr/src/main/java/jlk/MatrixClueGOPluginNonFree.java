package jlk;

/**
 * Supplies the fixed license tables for this application through the LicenseMatrix getters; every
 * getter returns the stored constant as it is.
 */
public class MatrixClueGOPluginNonFree implements LicenseMatrix {
	private final static String APPLICATION_NAME = "ClueGO Plugin v2.x.x";
	/**
	 * Holds 32 rows. Any edit to the rows must keep PERM_ARRAY_CHECKSUM consistent, since both are
	 * exposed together.
	 */
	private final static String[] PERM_ARRAY = new String[] {
			"q6P8EUlZ5D$7f1yKOiXvH9bML}YS3^Fo[tACg{Tswp@&rG!c%nQ2k#e4mBIxaJ|j",
			"1GpzPfjJiLFT]{vkrx%O^@l2!tR9Hed8Sy5qoWMA}aQK0w&mcUhCnsB[$Z6#ugNY",
			"lY4e68^h}P&jyKuoUCS[k7a1AObFdNL9$wtZ@{JzvIW|pM3BVc!EXDRnmx0QG]#5",
			"mMW9w8BpFzioA%KtcrybPe2H3}Lh[75@Ts$D^UaI1|EG]{0fSgXj&CluZQ4N!OqV",
			"WlkGNnPX|^yQAUOE&!5DiLh3J8eqj4tIR9CrZcg$xVu}7#v%sYwKfB[M0{m12T@6",
			"NemTs!{9oCwqGibp@WER}53^ZHyhKjM|IDaS8&d6#0g]UvJ1Fl%AtnVx4uc[2O7k",
			"hav|80OkKjcY{3g@4&n#9QCXrzZep$[5swVu!b1lAHx72TqmP^yD]MUtBf%NRIi6",
			"mJWR82]U}jIQh6D@k[oxfrc&!bPAYBVZG$s3n1{4Oza9Mp5d^lqFgX%utE7H#LNS",
			"|sCZc8lUv1zhf!Ktp[HYOymVibRXD}TM@267JeF3#uSjGEdo]4nq9Q&xAW5%Bag$",
			"GNaI5wA1HV6L|xP#Jc]fK3@Oi!ZDR2j9%mg{eSlEuk[TU&Yh}$dWy4v8QqsX0Bro",
			"9WR2#USuMr6e5zmxY^&HGIkFNo{}iAqC@pgD|Za]Ts$KBn%Pw0vt[4!hJ3Xjyb8V",
			"9bymxZOV1vUIwzJ}fn5BSYE3agA6k$!qWp&oMjGDdu]QNtK0r%@XL#{lsPR7cChe",
			"MQ#{U9FXwT4pAkjfJ0YVvBNZL2%^E!1h7|5stxH&$dn@bzW[lDqrGIRcy6eP]o83",
			"LWybcvMFQ@NRntUlXfe8%kos5x$}[&K]i2PVq49|HpjJau1^TYIzDdh{g3rSZOBC",
			"mjXaZx2tD|s&fH8vA5UMieoKcWR{zJl4k#wOC%Tu$B3pF9n7gdQVYPrqIE]^@0L}",
			"k}K&ZBUPcf{Nv$8zO9pGHmjMgo]IWA^Q1i4l%0a7@RnDxCdbr5SFYy23shuq!e6X",
			"1Yv{BTUIyhmCos89pHubSjdQf7cG2Z%n!0^OKaF|l3MEXieNtRPDzkw$AWg46&JL",
			"^HLuEM9KdpxjX$J5YaySP0qAUN&ki{VTIrC[n]swW1QB#hG!76zg}|tf8lF%beOm",
			"ckCqYvK@mdBWn3x8sXyZ%D7O!0V#ztTi5pLR2&eQu]wrU6P^G{1|94}jIMfFSh$l",
			"uszxOP08iJlSpFL}t6qwy%n$XVgv!@QUT9K[Rj{aNcZHE3|kW#IDbfAem7^G]hC&",
			"fv#UIoD$cG8ebpys4&LkhXr3KdN9x2]BZt@[qQM0FTul|S6^O}zHmjgEnW!{PRaV",
			"rg3$Uq@pGuTO86bhdH!0JZmRkILtX#i^xPAn9}KBYlVz5DSeaN4CWQ%w[j&vMFsf",
			"Qknd#yYxFNKRSLV^qHphC0U6D7oJb!%gE]Bc|OX}[j8w{tizIMrW9s&Gv5f1uZ@l",
			"6LlrB&XZU]Gh@QgI0$ybfdO7M!%^jCPYw9npEVkNvta54Wi2#|Ts3Jo}Hx8D[mcK",
			"b}!6Y[ePfaOtKl]AmMxCD${i@rBqEVFSU018%7cXWJNsRuvZH#|kgw5ILydn3^jh",
			"plE9Bg{i@|3m8^XaybV#UwuYDKH!h1Q[e%6kSjGI70TrPF2fM5xCtOd4Jn]oq&zc",
			"ldU1weO!82tN9yuo0fr^i%5W7$EKx&S[C}sBMQPbvXmDZL6hJngRqHcI34AzV|YT",
			"zbKZt[83vQ5f2TnjiL]esN1UmaPqgcW4%VO{@wIR!MC^FDuh|JdSBy$YkrXA6loE",
			"WC6n]gYkEXlKVmz!j3IwHv14c^fU@72&T[N8oqeRbPs|t%ri0a#dyG$hOLuSJBFQ",
			"O^eMr|HGgEDjKZl@pCN1LUT!x}v5f6784b&%VJqkIWXAcu]FhmY2od#[s0{SiaQB",
			"GVTedcH5k|i2#fF%wB&XU1OlAa]@KPrR$WoL0jxpyQztDYmq7^sE8{vM6ug4hNn!",
			"W[7jYJNu!2eB4HDlmnaf]dw6LGgktPVSR0TcIUMObCoE%xF3@Zz^yi&Kpq#sA9{h" };
	/**
	 * Paired with PERM_ARRAY; change it only together with the rows.
	 */
	private static final int PERM_ARRAY_CHECKSUM = 173879;
	private static final int ROLL_PERM_ARRAY = 57;
	/**
	 * Contains each value from 0 to 31 exactly once, one per PERM_ARRAY row.
	 */
	private static final int[] HEX_ARRAY = new int[] { 2, 17, 8, 30, 7, 12, 3, 10, 15, 28, 21, 20, 13, 24, 11, 16, 31,
			4, 29, 5, 25, 14, 27, 19, 18, 1, 9, 23, 22, 26, 0, 6 };

	@Override
	public String getApplicationName() {
		return APPLICATION_NAME;
	}

	@Override
	public String[] getPermArray() {
		return PERM_ARRAY;
	}

	@Override
	public int getPermArrayChecksum() {
		return PERM_ARRAY_CHECKSUM;
	}

	@Override
	public int getRollPermArray() {
		return ROLL_PERM_ARRAY;
	}

	@Override
	public int[] getHexArray() {
		return HEX_ARRAY;
	}

}
