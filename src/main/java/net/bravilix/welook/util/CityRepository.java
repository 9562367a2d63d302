/*
 * Loads provinces and cities from the bundled asset city_list.xml into a lazily created singleton.
 * Each <province> element becomes a Region with its name, optional x and y attributes, and a list
 * of Regions built from its <city> descendants, which are named by their first child's text. Parse
 * and I/O errors are swallowed, which leaves the list empty or partial.
 */
package net.bravilix.welook.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CityRepository {

	private List<Region> provinces;

	private static CityRepository instance;

	private CityRepository(Context ctx) {
		loadFromXml(ctx);
	}

	/**
	 * The context is used only by the first call to read assets and is not kept; contexts passed
	 * to later calls are ignored.
	 */
	public static CityRepository getInstance(Context context) {
		if (instance == null)
			instance = new CityRepository(context);

		return instance;
	}

	private void loadFromXml(Context ctx) {
		InputStream is = null;
		try {
			provinces = new ArrayList<Region>();
			is = ctx.getAssets().open("city_list.xml");
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder db = factory.newDocumentBuilder();
			Document document = db.parse(is);
			Element rootElement = document.getDocumentElement();
			NodeList provinceList = rootElement
					.getElementsByTagName("province");

			for (int i = 0; i < provinceList.getLength(); i++) {
				Element provinceElement = (Element) provinceList.item(i);
				if (provinceElement == null)
					continue;

				Region p = new Region();
				p.setCities(new ArrayList<Region>());
				p.setName(provinceElement.getAttribute("name"));
				provinces.add(p);
				
				// A missing attribute reads as an empty string, and its NumberFormatException is
				// caught, so the coordinate stays 0.0; the province is already in the list either
				// way.
				try {
					p.setX(Double.valueOf(provinceElement
							.getAttribute("x")));
					p.setY(Double.valueOf(provinceElement
							.getAttribute("y")));
				} catch (Exception e) {
				}

				NodeList cityList = provinceElement
						.getElementsByTagName("city");
				for (int j = 0; j < cityList.getLength(); j++) {
					Element cityElement = (Element) cityList.item(j);
					if (cityElement == null)
						continue;

					Region city = new Region();
					// A <city> element needs a child node here; an empty one throws a
					// NullPointerException, which none of the catch blocks below handle.
					city.setName(cityElement.getFirstChild().getNodeValue());
					p.getCities().add(city);
					try {
						city.setX(Double.valueOf(cityElement
								.getAttribute("x")));
						city.setY(Double.valueOf(cityElement
								.getAttribute("y")));
					} catch (Exception e) {
					}
				}
			}

		} catch (IOException e) {
		} catch (ParserConfigurationException e) {
		} catch (SAXException e) {
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (Exception e) {
				}
		}
	}

	public List<Region> getProvinces() {
		return provinces;
	}

	/**
	 * index must be a valid position in getProvinces.
	 */
	public List<Region> getCities(int index) {
		return provinces.get(index).getCities();
	}

}
