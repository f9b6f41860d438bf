/*
 * Fetches remote-control and channel-package data from three service endpoints and turns each
 * reply into model objects. Every request method passes its map to Httpclients.getHttpData with
 * its own endpoint and returns the raw text, and the matching parser then walks that text.
 * getBrandControlXmlData yields Infrared items tagged with their brand. getAreaChannelidXmlData
 * yields OperatorStb packages, each holding its Infrared list. getXmlData fills a single Room.
 */
package com.zalvetor.net;

import android.util.Xml;

import com.zalvetor.bean.Room;
import com.zalvetor.model.Infrared;
import com.zalvetor.model.OperatorStb;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class RoomApi {
	private String getBrandControl = "http://service.tvhelper.example/fourthscreen_webservice/"
			+ "get_brand_control.do?di=android&vi=2.2.0";
	private String getAreaChannelidUrl = "http://service.tvhelper.example/fourthscreen_webservice/"
			+ "getareachannelid.do?di=android&vi=2.2.0";

	public String requestBrandControl(Map<String, String> map) {
		String data = Httpclients.getHttpData(getBrandControl, map);
		return data;
	}

	/**
	 * Collects one Infrared per control element. Brand attributes are held in locals while the
	 * brand is open and copied onto each of its controls at the control end tag. For example, a
	 * brand with attributes b1, R and c1 that holds two controls yields two Infrared items, both
	 * with operator_brand_id b1, stb_remote_name R and operator_brand_code c1.
	 */
	public ArrayList<Infrared> getBrandControlXmlData(String source) {
		ArrayList<Infrared> irLt = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream inputStream = new ByteArrayInputStream(
					source.getBytes("UTF-8"));
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			Infrared infrared = null;
			String operator_brand_id = null;
			String stb_remote_name = null;
			String operator_brand_code = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					irLt = new ArrayList<Infrared>();
					break;
				case XmlPullParser.START_TAG:
					if ("brand".equals(parser.getName())) {
						// Brand attributes are read by position: 0 is the id, 1 the remote name
						// and 2 the code.
						operator_brand_id = parser.getAttributeValue(0);
						stb_remote_name = parser.getAttributeValue(1);
						operator_brand_code = parser.getAttributeValue(2);
					}
					if ("control".equals(parser.getName())) {
						infrared = new Infrared();
					} else if (infrared != null) {
						if ("id".equals(parser.getName())) {
							infrared.setStb_control_id(parser.nextText());
						} else if ("remotename".equals(parser.getName())) {
							// The remotename element goes to operator_brand_name, while the
							// brand's second attribute goes to stb_remote_name.
							infrared.setOperator_brand_name(parser.nextText());
						} else if ("infrared".equals(parser.getName())) {
							infrared.setInfrared(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("control".equals(parser.getName()) && infrared != null) {
						infrared.setOperator_brand_id(operator_brand_id);
						infrared.setStb_remote_name(stb_remote_name);
						infrared.setOperator_brand_code(operator_brand_code);
						irLt.add(infrared);
						// Clearing the current item means id, remotename and infrared tags outside
						// a control are ignored.
						infrared = null;
					} else if ("brand".equals(parser.getName())) {
						// Resetting at the brand end gives a control outside any brand null brand
						// fields, rather than the previous brand's values.
						operator_brand_id = null;
						stb_remote_name = null;
						operator_brand_code = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			inputStream.close();
			// An empty list is reported as null, the same value returned on a parse failure.
			if (irLt != null && irLt.size() == 0) {
				return null;
			}
			return irLt;
		} catch (Exception e) {
			irLt = null;
			e.printStackTrace();
		}
		return irLt;
	}

	public String requestAreaChannelid(Map<String, String> map) {
		String data = Httpclients.getHttpData(getAreaChannelidUrl, map);
		return data;
	}

	/**
	 * Builds one OperatorStb per channelpackageid element, holding the Infrared items of its stb
	 * children. The operator attributes apply to every package and stb nested in that operator.
	 * For example, an operator o1 with two packages of one stb each yields two OperatorStb objects
	 * with operatorid o1, and each lists one Infrared whose operator_brand_id is also o1. Returns
	 * null for an empty result or on any exception.
	 */
	public ArrayList<OperatorStb> getAreaChannelidXmlData(String source) {
		ArrayList<OperatorStb> osLt = null;
		OperatorStb operatorStb = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream inputStream = new ByteArrayInputStream(
					source.getBytes("UTF-8"));
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			Infrared infrared = null;
			String channelpackageid = null;
			String packagename = null;
			ArrayList<Infrared> irLt = null;
			String operatorid = null;
			String operatorname = null;
			String operatorcode = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {

				case XmlPullParser.START_DOCUMENT:
					osLt = new ArrayList<OperatorStb>();
					break;
				case XmlPullParser.START_TAG:
					if ("operator".equals(parser.getName())) {
						operatorid = parser.getAttributeValue(0);
						operatorname = parser.getAttributeValue(1);
						operatorcode = parser.getAttributeValue(2);
					} else if ("channelpackageid".equals(parser.getName())) {
						// Attributes 0 and 1 are the package id and name. Each package element
						// starts a fresh Infrared list, so stb items never carry over between
						// packages.
						channelpackageid = parser.getAttributeValue(0);
						packagename = parser.getAttributeValue(1);
						operatorStb = new OperatorStb();
						operatorStb.setPackageid(channelpackageid);
						operatorStb.setPackagename(packagename);
						irLt = new ArrayList<Infrared>();
					} else if (operatorStb != null) {
						if ("stb".equals(parser.getName())) {
							infrared = new Infrared();
							infrared.setPackageid(channelpackageid);
							infrared.setPackagename(packagename);
						} else if (infrared != null) {
							if ("stbid".equals(parser.getName())) {
								// stbid and stbname go to stb_control_id and stb_remote_name. The
								// operator attributes are copied into the operator_brand fields at
								// the stb end tag.
								infrared.setStb_control_id(parser.nextText());
							} else if ("stbname".equals(parser.getName())) {
								infrared.setStb_remote_name(parser.nextText());
							} else if ("infrared".equals(parser.getName())) {
								infrared.setInfrared(parser.nextText());
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("stb".equals(parser.getName()) && infrared != null
							&& operatorStb != null) {
						infrared.setOperator_brand_id(operatorid);
						infrared.setOperator_brand_name(operatorname);
						infrared.setOperator_brand_code(operatorcode);
						irLt.add(infrared);
					} else if ("channelpackageid".equals(parser.getName())
							&& operatorStb != null) {
						operatorStb.setOperatorid(operatorid);
						operatorStb.setOperatorname(operatorname);
						operatorStb.setOperatorcode(operatorcode);
						operatorStb.setInfrareds(irLt);
						osLt.add(operatorStb);
						channelpackageid = null;
						packagename = null;
					} else if ("operator".equals(parser.getName())) {
						operatorid = null;
						operatorname = null;
						operatorcode = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			inputStream.close();
			if (osLt != null && osLt.size() == 0) {
				osLt = null;
			}
			return osLt;
		} catch (Exception e) {
			osLt = null;
			e.printStackTrace();
		}
		return osLt;
	}

	/**
	 * Endpoint read by requestHttp, whose reply getXmlData parses into a Room. Like the other
	 * fields, it is set when the object is constructed.
	 */
	private String URL = "http://service.tvhelper.example/fourthscreen_webservice/"
			+ "getchannelid.do?di=android&vi=2.2.4";

	public String requestHttp(Map<String, String> map) {
		String data = Httpclients.getHttpData(URL, map);
		return data;
	}

	/**
	 * A channelid element creates the Room and the elements after it set its fields, so a second
	 * channelid replaces the first Room. Returns null if there is no channelid element, if a field
	 * tag comes before any channelid, or if the source is null.
	 */
	public Room getXmlData(String source) {
		Room bean = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream inputStream = new ByteArrayInputStream(
					source.getBytes("UTF-8"));
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("channelid")) {
						bean = new Room();
					} else if (parser.getName().equals("timestamp")) {
						bean.setTimestamp(parser.nextText());
					} else if (parser.getName().equals("value")) {
						// Tags are renamed on the way in: value becomes packageid, stbstype
						// istype, operatorcode code, operatorname roomname and name packagename.
						bean.setPackageid(parser.nextText());
					} else if (parser.getName().equals("change")) {
						bean.setChangetype(parser.nextText());
					} else if (parser.getName().equals("proname")) {
						bean.setProvincename(parser.nextText());
					} else if (parser.getName().equals("cityname")) {
						bean.setCityname(parser.nextText());
					} else if (parser.getName().equals("cityid")) {
						bean.setCityid(parser.nextText());
					} else if (parser.getName().equals("stbstype")) {
						bean.setIstype(parser.nextText());
					} else if (parser.getName().equals("infrared")) {
						bean.setInfrared(parser.nextText());
					} else if (parser.getName().equals("operatorcode")) {
						bean.setCode(parser.nextText());
					} else if (parser.getName().equals("operatorname")) {
						bean.setRoomname(parser.nextText());
					} else if (parser.getName().equals("name")) {
						bean.setPackagename(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			inputStream.close();
			return bean;
		} catch (Exception e) {
			bean = null;
			e.printStackTrace();
		}
		return bean;
	}
}
