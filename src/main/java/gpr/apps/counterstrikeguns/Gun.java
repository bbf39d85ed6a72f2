/*
 * Stores one weapon's resource ids and figures, plus three mutable usage counters. Two comparators
 * sort guns by those counters, highest first.
 */
package gpr.apps.counterstrikeguns;

import java.util.Comparator;

/**
 * Fields are public and mutable, so any holder can change a catalogue entry in place.
 */
public class Gun {
	public int icon, image, sound, rSound, bullets, reloadTime, time,
			totalBullets;
	public String name, realname;

	/**
	 * Not set by the constructor, so it starts at 0.
	 */
	public int totalReloads; // перезарядка
	public int totalShots; // выстрел
	public int totalUses; // все используют оружие

	/**
	 * reloadTime comes before time in the argument list.
	 */
	public Gun(String name, String realname, int icon, int image, int sound,
			int rSound, int bullets, int reloadTime, int time, int totalBullets) {
		this.name = name;
		this.realname = realname;
		this.icon = icon;
		this.image = image;
		this.sound = sound;
		this.rSound = rSound;
		this.bullets = bullets;
		this.time = time;
		this.reloadTime = reloadTime;
		this.totalBullets = totalBullets;
	}

	public int getTotalUses() {
		return totalUses;
	}

	public void setTotalUses(int totalUses) {
		this.totalUses = totalUses;
	}

	public int getTotalReloads() {
		return totalReloads;
	}

	public void setTotalReloads(int totalReloads) {
		this.totalReloads = totalReloads;
	}

	public int getTotalShots() {
		return totalShots;
	}

	public void setTotalShots(int totalShots) {
		this.totalShots = totalShots;
	}

	/**
	 * Returns o2 minus o1, so larger counts sort first. For 5 shots against 3 it returns -2, which
	 * places the gun with 5 ahead.
	 */
	public static final Comparator<Gun> SHOT_COMPARATOR = new Comparator<Gun>() {

		@Override
		public int compare(Gun o1, Gun o2) {
			return o2.totalShots - o1.totalShots;
		}

	};
	/**
	 * Same descending order as SHOT_COMPARATOR, keyed on totalUses.
	 */
	public static final Comparator<Gun> USE_COMPARATOR = new Comparator<Gun>() {

		@Override
		public int compare(Gun o1, Gun o2) {
			return o2.totalUses - o1.totalUses;
		}

	};

}
