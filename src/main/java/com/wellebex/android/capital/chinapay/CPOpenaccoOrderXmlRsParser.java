/*
 * Parses the result XML that the payment SDK hands back after account opening into a
 * CPOpenaccoOrderRsBean. parseCPOpenaccoOrderRs wraps the text in a single root element and
 * streams it through a SAX parser. The inner handler collects element text and copies the respCode
 * and respDesc values into the bean. The caller gets the bean, or null when the input is empty or
 * parsing fails.
 */
package com.wellebex.android.capital.chinapay;

import com.wellebex.android.capital.chinapay.bean.CPOpenaccoOrderRsBean;
import com.wellebex.android.common.util.GeneralUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 银联支付支付下单结果请求返回值xml解析类
 */
public class CPOpenaccoOrderXmlRsParser {
	
	/**
	 * 解析银联支付支付下单结果请求返回值xml
	 * @param respxml 需要解析的xml文档结果
	 * @return CPOpenaccoOrderRsBean 支付下单结果返回值bean
	 */
	public CPOpenaccoOrderRsBean parseCPOpenaccoOrderRs(String respxml) {
		CPOpenaccoOrderRsBean result = null;
		// Null or empty input returns null without parsing, so callers must handle a null bean.
		if(GeneralUtil.isEmpty(respxml)) return result;//验证数据
		
		// The response may hold several top-level elements, such as respCode and respDesc side by
		// side, and SAX needs one root. Example:
		// "<respCode>0000</respCode><respDesc>ok</respDesc>" becomes a Result document whose bean
		// carries "0000" and "ok".
		String respxml_validate = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<Result>" + respxml + "</Result>";
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser;
		InputStream inputStream = null;
		try {
			parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			CPOpenaccoOrderXmlRsParserHandler dataHandler = new CPOpenaccoOrderXmlRsParserHandler();
			xmlReader.setContentHandler(dataHandler);
			inputStream = new ByteArrayInputStream(respxml_validate.getBytes());
			parser.parse(inputStream, dataHandler);
			// result is assigned only after parse returns, so any exception below leaves it null.
			result = dataHandler.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}			
		}
		
		return result;		
	}
	
	
	/**
	 * A non-static inner class, so it is created through a parser instance as in
	 * parseCPOpenaccoOrderRs.
	 */
	public class CPOpenaccoOrderXmlRsParserHandler  extends DefaultHandler {
		
		/**
		 * 支付下单结果返回值bean
		 */
		private CPOpenaccoOrderRsBean result;
		
		/**
		 * 当前标签节点下的内容
		 */
		private String content;
		
		public CPOpenaccoOrderRsBean getResult() {
			return result;
		}

		public void setResult(CPOpenaccoOrderRsBean result) {
			this.result = result;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			//初始化参数
			result = new CPOpenaccoOrderRsBean();
			content = "";

		}
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Clearing at each start tag limits content to text read since the most recently
			// opened element began.
			content = "";
		}
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// Text may arrive in several chunks, so each is appended to the text of the element
			// opened last. endElement stores it for the element that closes next.
			content += new String(ch, start, length);
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Tag names match exactly and case-sensitively, and all other tags are ignored. If a
			// tag repeats, the last occurrence wins, and an empty element stores "".
			if("respCode".equals(qName)){
				result.setRespCode(content);
			} else if("respDesc".equals(qName)){
				result.setRespDesc(content);
			} 
		}
			
	}
}
