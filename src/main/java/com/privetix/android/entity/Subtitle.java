package com.privetix.android.entity;

/**
 * One caption of a video's subtitle file: shown from time for stay seconds.
 */
public class Subtitle {

	/**
	 * Seconds from the start of the video; with time 12.5 and stay 3 the caption covers 12.5 to
	 * 15.5.
	 */
	private double time;
	private double stay;
	private String text;
	private String color;

	public double getTime() {
		return time;
	}

	public void setTime(double time) {
		this.time = time;
	}

	public double getStay() {
		return stay;
	}

	public void setStay(double stay) {
		this.stay = stay;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
