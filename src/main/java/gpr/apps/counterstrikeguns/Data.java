/*
 * Holds a fixed catalogue of weapons and equipment in six sections, and maps flat list positions
 * onto that two-level array. titles[i] is the heading for sections[i], so both arrays must keep
 * the same length and order. getGun walks the sections and adds up their sizes until the position
 * falls inside one, and getCount sums every section's size. Both recompute on each call, so any
 * change to sections shows up at once.
 */
package gpr.apps.counterstrikeguns;

/**
 * Offers only static members, so the data is shared by every caller and is never copied per
 * instance.
 */
public class Data {

	/**
	 * String resource ids, one per entry of sections and in the same order.
	 */
	public static int titles[] = { R.string.pistols, R.string.shotguns,
			R.string.submachines, R.string.rifles, R.string.machines,
			R.string.equipment };
	/**
	 * Each Gun takes its arguments in the order name, realname, icon, image, sound, rSound,
	 * bullets, reloadTime, time, totalBullets. The section sizes are 6, 2, 5, 10, 1 and 7, which
	 * gives 31 items in all. Both shotguns share R.raw.shell as rSound, and every equipment entry
	 * uses R.raw.sb there.
	 */
	public static Gun[][] sections = {
			{ new Gun("9X19MM Sidearm", "Glock 17", R.drawable.iglock,
					R.drawable.glock, R.raw.tglock, R.raw.rglock, 20, 2500,
					0, 120),
					new Gun("KM .45 Tactical", "H&K USP .45 ACP Tactical",
							R.drawable.iusp, R.drawable.usp, R.raw.tusp,
							R.raw.rusp, 12, 2500, 0, 100),
					new Gun("228 Compact", "SIG SAUER P228", R.drawable.ip228,
							R.drawable.p228, R.raw.t228, R.raw.r228, 13, 2500,
							0, 52),
					new Gun("Night Hawk .50C", "Desert Eagle Mark XIX",
							R.drawable.idesert, R.drawable.desert,
							R.raw.tdesert, R.raw.rdesert, 7, 1600, 0, 35),
					new Gun("ES Five-Seven", "FN Five-seveN", R.drawable.ifive,
							R.drawable.five, R.raw.tfive, R.raw.rfive, 20,
							2500, 0, 100),
					new Gun(".40 Dual Elite", "Beretta 92G Elite II",
							R.drawable.idual, R.drawable.dual, R.raw.tdual,
							R.raw.rdual, 30, 3600, 0, 120) },
			{ new Gun("Leone 12 Gauge Super", "Benelli M3 Super 90",
					R.drawable.im3, R.drawable.m3, R.raw.tm3, R.raw.shell, 8,
					500, 1000, 32),
					new Gun("Leone YG1265 Auto Shotgun",
							"Benelli M4 Super 90", R.drawable.im4,
							R.drawable.m4, R.raw.tm4, R.raw.shell, 7, 500, 250,
							32) },
			{ new Gun("Schmidt Machine Pistol", "Steyr TMP", R.drawable.itmp,
					R.drawable.tmp, R.raw.ttmp, R.raw.rtmp, 30, 1500, 80, 120),
					new Gun("Ingram MAC-10", "Ingram MAC-10", R.drawable.imac,
							R.drawable.mac, R.raw.tmac10, R.raw.rmac10, 30,
							2300, 90, 100),
					new Gun("KM Sub-Machine Gun", "H&K MP5 Navy",
							R.drawable.imp5, R.drawable.mp5, R.raw.tmp5,
							R.raw.rmp5, 30, 2100, 90, 120),
					new Gun("KM UMP45", "H&K Universal Maschinenpistole",
							R.drawable.iump, R.drawable.ump, R.raw.tump,
							R.raw.rump, 25, 2200, 87, 100),
					new Gun("ES C90", "FN P90", R.drawable.ip90,
							R.drawable.p90, R.raw.tp90, R.raw.rp90, 50, 2500,
							100, 100) },
			{ new Gun("IDF Defender", "IMI Galil ARM", R.drawable.igalil,
					R.drawable.galil, R.raw.tgalil, R.raw.rgalil, 35, 2000, 80,
					90),
					new Gun("Clarion 5.56", "FAMAS F1", R.drawable.ifamas,
							R.drawable.famas, R.raw.tfamas, R.raw.rfamas, 25,
							2000, 85, 90),
					new Gun("CV-47", "AK-47", R.drawable.iak47,
							R.drawable.ak47, R.raw.tak47, R.raw.rak47, 30,
							1500, 115, 90),
					new Gun("Maverick M4A1 Carbine", "M4A1 Carbine",
							R.drawable.im4a1, R.drawable.m4a1, R.raw.tm4a1,
							R.raw.rm4a1, 30, 2000, 100, 90),
					new Gun("Krieg 552", "Swiss Arms SIG SG 552",
							R.drawable.isg552, R.drawable.sg552, R.raw.t552,
							R.raw.r552, 30, 2000, 100, 90),
					new Gun("Krieg 550 Commando", "Swiss Arms SIG SG 550",
							R.drawable.isg550, R.drawable.sg550, R.raw.t550,
							R.raw.r550, 30, 2300, 275, 90),
					new Gun("Bullpup", "Steyr AUG", R.drawable.iaug,
							R.drawable.aug, R.raw.taug, R.raw.raug, 30, 3000,
							90, 90),
					new Gun("Schmidt Scout", "Steyr Scout", R.drawable.iscout,
							R.drawable.scout, R.raw.tscout, R.raw.rscout, 10,
							2000, 1200, 90),
					new Gun("Magnum Sniper Rifle",
							"AWP - Accuracy International Arctic Warfare Super Magnum",
							R.drawable.iawp, R.drawable.awp, R.raw.tawp,
							R.raw.rawp, 10, 2000, 1500, 30),
					new Gun("D3/AU-1", "H&K G3SG/1", R.drawable.id3,
							R.drawable.d3, R.raw.td3, R.raw.rd3, 20, 3500, 260,
							90) },
			{ new Gun("M249", "M249-E2 SAW", R.drawable.im249,
					R.drawable.m249, R.raw.tm249, R.raw.rm249, 100, 5000, 90,
					200) },
			{ new Gun("HE Grenade", "", R.drawable.ighe, R.drawable.ghe,
					R.raw.he, R.raw.sb, 1000, 0, 2400, 0),
					new Gun("Smoke Grenade", "", R.drawable.ighumo,
							R.drawable.ghumo, R.raw.humo, R.raw.sb, 1000, 0,
							6500, 0),
					new Gun("Flash Grenade", "", R.drawable.igflash,
							R.drawable.gflash, R.raw.flash, R.raw.sb, 1000, 0,
							7500, 0),
					new Gun("C4 Bomb", "", R.drawable.ic4, R.drawable.bombsite,
							R.raw.c4_beep, R.raw.sb, 1000, 0, 0, 0),
					new Gun("Defusal Kit", "", R.drawable.idefusal,
							R.drawable.defusal, R.raw.sb, R.raw.sb, 1000, 5000,
							0, 0),
					new Gun("Knife", "", R.drawable.iknife, R.drawable.knife,
							R.raw.knife, R.raw.sb, 1000, 1000, 1000, 0),
					new Gun("Kevlar Armor + Helmet", "", R.drawable.ikevlar,
							R.drawable.kevlar, R.raw.kevlar, R.raw.sb, 1000,
							1000, 1000, 0) } };

	/**
	 * Maps a flat list position to a gun. sectionStart holds the flat index of the current section's first
	 * item. With section sizes 6, 2, 5, 10, 1, 7, pos 7 passes section 0 (sectionStart becomes 6) and
	 * returns sections[1][1]. A negative pos or a pos at or past getCount() returns null.
	 */
	public static Gun getGun(int pos) {
		int sectionStart = 0;
		for (int i = 0; i < Data.sections.length; i++) {
			// The range is half-open, from sectionStart inclusive to sectionStart plus the section
			// length exclusive. For example, pos 6 fails section 0 (0 to 6) and matches section 1
			// (6 to 8) at index 0.
			if (pos >= sectionStart && pos < Data.sections[i].length + sectionStart)
				return Data.sections[i][pos - sectionStart];
			else
				sectionStart += Data.sections[i].length;
		}
		// Reached only when no section contains pos, so callers must handle null.
		return null;

	}

	/**
	 * Total number of flat positions, 6+2+5+10+1+7 = 31 with the current data. It is the exclusive
	 * upper bound for getGun.
	 */
	public static int getCount() {
		int total = 0;
		for (Gun[] section : sections)
			total += section.length;
		return total;
	}
}
