/*
 * Reads the bundled asset country_code.xml into a flat list of CountryEntry objects each time an
 * instance is constructed. Each <country> element under a <letter> element yields one entry, in
 * document order, carrying the letter's name attribute plus its own name and code attributes. I/O
 * and parse errors are printed and otherwise ignored, so getCountries may return an empty or
 * partial list.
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

public class CountryCodeLoader {

	private List<CountryEntry> countries;

	public CountryCodeLoader(Context ctx) {
		loadCountries(ctx);
	}

	private void loadCountries(Context ctx) {
		InputStream is = null;
		try {
			countries = new ArrayList<>();
			is = ctx.getAssets().open("country_code.xml");
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder db = factory.newDocumentBuilder();
			Document document = db.parse(is);
			Element rootElement = document.getDocumentElement();
			NodeList letterList = rootElement.getElementsByTagName("letter");

			for (int i = 0; i < letterList.getLength(); i++) {
				Element letterElement = (Element) letterList.item(i);
				if (letterElement == null)
					continue;

				// Absent attributes come back from getAttribute as empty strings, so entries are
				// still created without a name or code.
				String letter = letterElement.getAttribute("name");
				NodeList countryList = letterElement
						.getElementsByTagName("country");
				for (int j = 0; j < countryList.getLength(); j++) {
					Element countryElement = (Element) countryList.item(j);
					if (countryElement == null)
						continue;

					CountryEntry entry = new CountryEntry();
					entry.setLetter(letter);
					entry.setName(countryElement.getAttribute("name"));
					entry.setCode(countryElement.getAttribute("code"));
					countries.add(entry);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (Exception e) {
				}
		}
	}

	/**
	 * Returns the internal list itself, so changes made by callers show in later calls.
	 */
	public List<CountryEntry> getCountries() {
		return countries;
	}

}
