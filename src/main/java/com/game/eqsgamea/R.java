package com.game.eqsgamea;

public final class R {
	public static final class attr {
	}

	public static final class color {
		public static final int black = 0x7f040001;
		public static final int blue = 0x7f040002;
		public static final int darkgrey = 0x7f040004;
		public static final int grey = 0x7f040003;
		public static final int lightgrey = 0x7f040006;
		public static final int lightransparent = 0x7f040008;
		public static final int navpage = 0x7f04000a;
		public static final int semitransparent = 0x7f040007;
		public static final int toasterro = 0x7f040005;
		public static final int transparent = 0x7f040009;
		public static final int white = 0x7f040000;
	}

	public static final class drawable {
		public static final int icon = 0x7f020000;
		public static final int loadingbg = 0x7f020001;
	}

	public static final class id {
		public static final int loadingbg = 0x7f070002;
		public static final int rl_root = 0x7f070000;
		public static final int web_view = 0x7f070001;
	}

	public static final class layout {
		public static final int activity_webview = 0x7f030000;
		public static final int main = 0x7f030001;
		public static final int pay_result = 0x7f030002;
	}

	public static final class string {
		public static final int app_name = 0x7f050000;
		public static final int app_tip = 0x7f050003;
		public static final int pay_result_callback_msg = 0x7f050002;
		public static final int pay_result_tip = 0x7f050001;
	}

	public static final class style {
		public static final int NavPage = 0x7f060000;
	}
}
