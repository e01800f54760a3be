package cn.org.bjca.signet.coss.demo;

public final class R {
	private R() {
	}

	public static final class dimen {
		private dimen() {
		}

		public static int activity_horizontal_margin = 0x7f060051;
		public static int activity_vertical_margin = 0x7f060052;
		public static int fab_margin = 0x7f06005f;
	}

	public static final class mipmap {
		private mipmap() {
		}

		public static int ic_launcher = 0x7f0d000e;
	}

	public static final class string {
		private string() {
		}

		public static int app_name = 0x7f0e001c;
		public static int title_activity_coss_main = 0x7f0e014b;
	}
}
