/*
 * Named point with x and y coordinates, which are 0.0 unless set; provinces hold a list of city
 * Regions, and the package-private constructor limits creation to this package.
 */
package net.bravilix.welook.util;

import java.util.List;

public class Region {
	String name;
	double x, y;

	List<Region> cities;

	Region() {
	}

	public String getName() {
		return name;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCities(List<Region> cities) {
		this.cities = cities;
	}

	public double getX() {
		return x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getY() {
		return y;
	}

	public List<Region> getCities() {
		return cities;
	}

}
