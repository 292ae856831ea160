/*
 * Parses an XML configuration stream into a list of DataNode entries with a SAX parser driven by
 * XMLHandler, and closes the stream after a successful parse.
 */
package com.garderio.pengSweetLolitaAvatar.xml;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class XML {

	public static ArrayList<DataNode> readConfig(InputStream inStream) {
		ArrayList<DataNode> dataList;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// XMLHandler matches items by local name, which only a namespace-aware parser reports
			spf.setNamespaceAware(true);
			// Do not resolve external entities
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// the parser does not support these features
			}
			SAXParser saxParser;

			saxParser = spf.newSAXParser();
			XMLHandler xmlHandler = new XMLHandler();

			saxParser.parse(inStream, xmlHandler);

			inStream.close();
			dataList = xmlHandler.getDataList();
		} catch (Exception e) {
			e.printStackTrace();
			dataList = new ArrayList<DataNode>();
		}
		return dataList;
	}
}
