/*
 * Turns XML text into app values: lists of LingYuVO id/name pairs for yiyuan, keshi and yisheng
 * records, fixed-position String arrays of single-record fields, and CommonVO items for pingjia
 * records. Every method follows the same path. It encodes the string as UTF-8 bytes, builds a DOM
 * Document with a fresh default DocumentBuilder, searches descendants of the document element by
 * tag name, and takes the first child node's value of each match. The methods are static and share
 * no state, so they can be called in any order. Any Exception is caught and logged at debug level,
 * and the method keeps whatever it had produced up to that point.
 */
package wh.cyht.socialsecurity.tool;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import wh.cyht.socialsecurity.vo.CommonVO;
import wh.cyht.socialsecurity.vo.LingYuVO;

/**
 * Holds only static parsing methods, and nothing is cached between calls, so each call builds its
 * own parser.
 */
public class ParserHongHeiXML {

	
    /**
     * Returns one LingYuVO per yiyuan element found anywhere under the document element, in
     * document order. For input <r><yiyuan><id>3</id><name>A</name></yiyuan></r> the result is one
     * item with id "3" and name "A". Null or malformed input gives an empty list instead of an
     * exception.
     */
    public static List<LingYuVO> parserYiYuan(String xmlData){
    	List<LingYuVO> list = new ArrayList<LingYuVO>();
    	try {
    		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    		// A null xmlData throws here, is caught below, and produces the empty list.
    		ByteArrayInputStream buf = new ByteArrayInputStream(xmlData.getBytes("UTF-8")); // 将字符串转为字节流
    		DocumentBuilder db = dbf.newDocumentBuilder();
    		Document dom = db.parse(buf);
    		// getElementsByTagName matches descendants at any depth, so a yiyuan nested inside
    		// another yiyuan also becomes its own item.
    		NodeList nodelist = dom.getDocumentElement().getElementsByTagName("yiyuan"); // 查找所有yiyuan
    		for (int i = 0; i < nodelist.getLength(); i++) {
    			LingYuVO pvo = new LingYuVO();
    			Element adnode = (Element) nodelist.item(i); // 获取第i个yiyuan节点
    			// A missing or empty child element leaves the field as the empty string.
    			String id = "";
    			if (adnode.getElementsByTagName("id") != null) {
    				// item(0) takes the first id in document order among all descendants of this
    				// record, so it can come from a nested element if that appears before the
    				// record's own id.
    				Element isnewnode = (Element) adnode.getElementsByTagName("id").item(0);
    				if (isnewnode != null && isnewnode.getChildNodes().getLength() > 0) {
    					// Only the first child node's value is read, so text split into several
    					// nodes (for example by a CDATA section or comment) contributes just its
    					// first piece, and an element as first child gives null.
    					id = isnewnode.getFirstChild().getNodeValue();
    				}
    			}
    			String name = "";
    			if (adnode.getElementsByTagName("name") != null) {
    				Element titlenode = (Element) adnode.getElementsByTagName("name").item(0);
    				if (titlenode != null && titlenode.getChildNodes().getLength() > 0) {
    					name = titlenode.getFirstChild().getNodeValue();
    				}
    			}
    			pvo.setId(id);
    			pvo.setName(name);
    			
    			// Items are added even when both fields are empty, so a yiyuan element with no id
    			// or name still yields an entry with two empty strings.
    			list.add(pvo);
    		}
    	} catch(Exception e) {
    		// An exception in the middle of the loop keeps the items already added, so the list
    		// may be partial rather than empty.
    		Log.d("parserYiYuan", e.toString());
    	}
    	return list;
    }
    
    /**
     * Same steps as parserYiYuan but collects keshi elements; the id and name rules and the
     * partial-list result on failure are identical.
     */
    public static List<LingYuVO> parserKeShi(String xmlData){
    	List<LingYuVO> list = new ArrayList<LingYuVO>();
    	try {
    		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    		ByteArrayInputStream buf = new ByteArrayInputStream(xmlData.getBytes("UTF-8")); // 将字符串转为字节流
    		DocumentBuilder db = dbf.newDocumentBuilder();
    		Document dom = db.parse(buf);
    		NodeList nodelist = dom.getDocumentElement().getElementsByTagName("keshi"); // 查找所有节点
    		for (int i = 0; i < nodelist.getLength(); i++) {
    			LingYuVO pvo = new LingYuVO();
    			Element adnode = (Element) nodelist.item(i); // 获取第i个节点
    			String id = "";
    			if (adnode.getElementsByTagName("id") != null) {
    				Element isnewnode = (Element) adnode.getElementsByTagName("id").item(0);
    				if (isnewnode != null && isnewnode.getChildNodes().getLength() > 0) {
    					id = isnewnode.getFirstChild().getNodeValue();
    				}
    			}
    			String name = "";
    			if (adnode.getElementsByTagName("name") != null) {
    				Element titlenode = (Element) adnode.getElementsByTagName("name").item(0);
    				if (titlenode != null && titlenode.getChildNodes().getLength() > 0) {
    					name = titlenode.getFirstChild().getNodeValue();
    				}
    			}
    			pvo.setId(id);
    			pvo.setName(name);
    			
    			list.add(pvo);
    		}
    	} catch(Exception e) {
    		Log.d("parserKeShi", e.toString());
    	}
    	return list;
    }
    
    /**
     * Same steps again for yisheng elements, returning id and name only; the array-filling
     * overload below reads more fields from a single record.
     */
    public static List<LingYuVO> parserYiSheng(String xmlData){
    	List<LingYuVO> list = new ArrayList<LingYuVO>();
    	try {
    		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    		ByteArrayInputStream buf = new ByteArrayInputStream(xmlData.getBytes("UTF-8")); // 将字符串转为字节流
    		DocumentBuilder db = dbf.newDocumentBuilder();
    		Document dom = db.parse(buf);
    		NodeList nodelist = dom.getDocumentElement().getElementsByTagName("yisheng"); // 查找所有节点
    		for (int i = 0; i < nodelist.getLength(); i++) {
    			LingYuVO pvo = new LingYuVO();
    			Element adnode = (Element) nodelist.item(i); // 获取第i个节点
    			String id = "";
    			if (adnode.getElementsByTagName("id") != null) {
    				Element isnewnode = (Element) adnode.getElementsByTagName("id").item(0);
    				if (isnewnode != null && isnewnode.getChildNodes().getLength() > 0) {
    					id = isnewnode.getFirstChild().getNodeValue();
    				}
    			}
    			String name = "";
    			if (adnode.getElementsByTagName("name") != null) {
    				Element titlenode = (Element) adnode.getElementsByTagName("name").item(0);
    				if (titlenode != null && titlenode.getChildNodes().getLength() > 0) {
    					name = titlenode.getFirstChild().getNodeValue();
    				}
    			}
    			pvo.setId(id);
    			pvo.setName(name);
    			
    			list.add(pvo);
    		}
    	} catch(Exception e) {
    		Log.d("parserKeShi", e.toString());
    	}
    	return list;
    }
    
    /**
     * Fills values in place from the first matching descendant of each tag, searched across the
     * whole document: index 0 id, 1 name, 2 img_url, 3 zhiwu, 4 yiyuan, 5 keshi, 6 tadepingjia.
     * The caller must pass an array of at least seven slots.
     */
    public static void parserYiSheng(String xmlData, String[] values) {
    	try {
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); //解析xml
	    	ByteArrayInputStream buf = new ByteArrayInputStream(xmlData.getBytes("UTF-8")); //转换为字节流
	    	DocumentBuilder db = dbf.newDocumentBuilder();
	    	Document dom = db.parse(buf);
	    	// Searches start at the document element but cover every depth, so a tag inside any
	    	// nested element is found, while the root element itself is never matched.
	    	Element root = dom.getDocumentElement();
	    	if(root.getElementsByTagName("id") != null) {
	    		Element isnewnode = (Element) root.getElementsByTagName("id").item(0);
	    		// A missing or empty tag leaves the slot untouched, so the caller's previous value
	    		// stays, which is null for a freshly created array.
	    		if(isnewnode != null && isnewnode.getChildNodes().getLength() > 0) {
	    			String id = isnewnode.getFirstChild().getNodeValue();
	    			values[0] = id;
	    		}
	    	}
	    	if(root.getElementsByTagName("name") != null) {
	    		Element urlnode = (Element) root.getElementsByTagName("name").item(0);
	    		if(urlnode != null && urlnode.getChildNodes().getLength() > 0) {
	    			String name = urlnode.getFirstChild().getNodeValue();
	    			values[1] = name;
	    		}
	    	}
	    	if(root.getElementsByTagName("img_url") != null) {
	    		Element shangchengnode = (Element) root.getElementsByTagName("img_url").item(0);
	    		if(shangchengnode != null && shangchengnode.getChildNodes().getLength() > 0) {
	    			String img_url = shangchengnode.getFirstChild().getNodeValue();
	    			values[2] = img_url;
	    		}
	    	}
	    	if(root.getElementsByTagName("zhiwu") != null) {
	    		Element jifenurlnode = (Element) root.getElementsByTagName("zhiwu").item(0);
	    		if(jifenurlnode != null && jifenurlnode.getChildNodes().getLength() > 0) {
	    			String zhiwu = jifenurlnode.getFirstChild().getNodeValue();
	    			values[3] = zhiwu;
	    		}
	    	}
	    	// Here yiyuan and keshi are read as single text values, unlike the list methods where
	    	// they are record containers; if the element's first child is another element, the
	    	// value stored is null.
	    	if(root.getElementsByTagName("yiyuan") != null) {
	    		Element jifenurlnode = (Element) root.getElementsByTagName("yiyuan").item(0);
	    		if(jifenurlnode != null && jifenurlnode.getChildNodes().getLength() > 0) {
	    			String yiyuan = jifenurlnode.getFirstChild().getNodeValue();
	    			values[4] = yiyuan;
	    		}
	    	}
	    	if(root.getElementsByTagName("keshi") != null) {
	    		Element jifenurlnode = (Element) root.getElementsByTagName("keshi").item(0);
	    		if(jifenurlnode != null && jifenurlnode.getChildNodes().getLength() > 0) {
	    			String keshi = jifenurlnode.getFirstChild().getNodeValue();
	    			values[5] = keshi;
	    		}
	    	}
	    	if(root.getElementsByTagName("tadepingjia") != null) {
	    		Element jifenurlnode = (Element) root.getElementsByTagName("tadepingjia").item(0);
	    		if(jifenurlnode != null && jifenurlnode.getChildNodes().getLength() > 0) {
	    			String tadepingjia = jifenurlnode.getFirstChild().getNodeValue();
	    			values[6] = tadepingjia;
	    		}
	    	}
    	} catch(Exception e) {
    		// An array too short for a found tag raises ArrayIndexOutOfBoundsException, which is
    		// caught here; slots assigned before it stay filled and the rest are unchanged.
    		Log.d("parserYiSheng", e.toString());
    	}
    }
    
    /**
     * Fills a ten-slot array from single text values: haoping at 0, haoping1 to haoping4 at 1 to
     * 4, chaping at 5 and chaping1 to chaping4 at 6 to 9. Each tag is looked up on its own, so a
     * missing tag leaves its slot as it was, and the array must hold at least ten entries.
     */
    public static void parserYiShengPingjia(String xmlData, String[] values) {
    	try {
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); //解析xml
	    	ByteArrayInputStream buf = new ByteArrayInputStream(xmlData.getBytes("UTF-8")); //转换为字节流
	    	DocumentBuilder db = dbf.newDocumentBuilder();
	    	Document dom = db.parse(buf);
	    	Element root = dom.getDocumentElement();
	    	// Tag names match exactly, so haoping does not match haoping1; each suffixed element
	    	// is read by its own lookup.
	    	if(root.getElementsByTagName("haoping") != null) {
	    		Element isnewnode = (Element) root.getElementsByTagName("haoping").item(0);
	    		if(isnewnode != null && isnewnode.getChildNodes().getLength() > 0) {
	    			String haoping = isnewnode.getFirstChild().getNodeValue();
	    			values[0] = haoping;
	    		}
	    	}
	    	if(root.getElementsByTagName("haoping1") != null) {
	    		Element urlnode = (Element) root.getElementsByTagName("haoping1").item(0);
	    		if(urlnode != null && urlnode.getChildNodes().getLength() > 0) {
	    			String haoping1 = urlnode.getFirstChild().getNodeValue();
	    			values[1] = haoping1;
	    		}
	    	}
	    	if(root.getElementsByTagName("haoping2") != null) {
	    		Element shangchengnode = (Element) root.getElementsByTagName("haoping2").item(0);
	    		if(shangchengnode != null && shangchengnode.getChildNodes().getLength() > 0) {
	    			String haoping2 = shangchengnode.getFirstChild().getNodeValue();
	    			values[2] = haoping2;
	    		}
	    	}
	    	if(root.getElementsByTagName("haoping3") != null) {
	    		Element jifenurlnode = (Element) root.getElementsByTagName("haoping3").item(0);
	    		if(jifenurlnode != null && jifenurlnode.getChildNodes().getLength() > 0) {
	    			String haoping3 = jifenurlnode.getFirstChild().getNodeValue();
	    			values[3] = haoping3;
	    		}
	    	}
	    	if(root.getElementsByTagName("haoping4") != null) {
	    		Element jifenurlnode = (Element) root.getElementsByTagName("haoping4").item(0);
	    		if(jifenurlnode != null && jifenurlnode.getChildNodes().getLength() > 0) {
	    			String haoping4 = jifenurlnode.getFirstChild().getNodeValue();
	    			values[4] = haoping4;
	    		}
	    	}
	    	if(root.getElementsByTagName("chaping") != null) {
	    		Element jifenurlnode = (Element) root.getElementsByTagName("chaping").item(0);
	    		if(jifenurlnode != null && jifenurlnode.getChildNodes().getLength() > 0) {
	    			String chaping = jifenurlnode.getFirstChild().getNodeValue();
	    			values[5] = chaping;
	    		}
	    	}
	    	if(root.getElementsByTagName("chaping1") != null) {
	    		Element jifenurlnode = (Element) root.getElementsByTagName("chaping1").item(0);
	    		if(jifenurlnode != null && jifenurlnode.getChildNodes().getLength() > 0) {
	    			String chaping1 = jifenurlnode.getFirstChild().getNodeValue();
	    			values[6] = chaping1;
	    		}
	    	}
	    	if(root.getElementsByTagName("chaping2") != null) {
	    		Element jifenurlnode = (Element) root.getElementsByTagName("chaping2").item(0);
	    		if(jifenurlnode != null && jifenurlnode.getChildNodes().getLength() > 0) {
	    			String chaping2 = jifenurlnode.getFirstChild().getNodeValue();
	    			values[7] = chaping2;
	    		}
	    	}
	    	if(root.getElementsByTagName("chaping3") != null) {
	    		Element jifenurlnode = (Element) root.getElementsByTagName("chaping3").item(0);
	    		if(jifenurlnode != null && jifenurlnode.getChildNodes().getLength() > 0) {
	    			String chaping3 = jifenurlnode.getFirstChild().getNodeValue();
	    			values[8] = chaping3;
	    		}
	    	}
	    	if(root.getElementsByTagName("chaping4") != null) {
	    		Element jifenurlnode = (Element) root.getElementsByTagName("chaping4").item(0);
	    		if(jifenurlnode != null && jifenurlnode.getChildNodes().getLength() > 0) {
	    			String chaping4 = jifenurlnode.getFirstChild().getNodeValue();
	    			values[9] = chaping4;
	    		}
	    	}
    	} catch(Exception e) {
    		// A failure stops filling at the failing tag, and the slots written earlier keep their
    		// values.
    		Log.d("parserYiSheng", e.toString());
    	}
    }
    
    /**
	 * 解析xml
	 * @param xmlData
	 */
	public static void parserYishengPingjiaList(String xmlData, List<CommonVO> list) {
		// Appends one CommonVO per pingjia element to the caller's list without clearing it, so
		// repeated calls accumulate items; the id, name, shijian and neirong elements become id,
		// title, pubdate and content.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); // 解析xml过程
			ByteArrayInputStream byteis = new ByteArrayInputStream(xmlData.getBytes("UTF-8")); // 将字符串转换为字节流
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(byteis); // 解析输入源，并将分析结果以一个Document对象返回
			Element root = dom.getDocumentElement(); //获取xml的根结点
			// Collects pingjia elements at any depth under the root, in document order.
			NodeList nodelist = root.getElementsByTagName("pingjia"); // 查找所有pingjia
			String nextPage = "";
			// nextPage is read once, before the loop, from the first nextPage element anywhere in
			// the document. Every item built below carries that same value, or the empty string
			// when the element is absent.
			if (root.getElementsByTagName("nextPage") != null) {
				Element nextpagenode = (Element) root.getElementsByTagName("nextPage").item(0);
				if (nextpagenode != null && nextpagenode.getChildNodes().getLength() > 0) {
					nextPage = nextpagenode.getFirstChild().getNodeValue();
				}
			}
			for(int i=0; i< nodelist.getLength(); i++) {
				CommonVO pvo = new CommonVO();
				Element adnode = (Element) nodelist.item(i); // 获取第i个pingjia节点
				// Each field starts as the empty string, so a missing or empty tag gives "" rather
				// than null.
				String id = ""; // 编号
    			if (adnode.getElementsByTagName("id") != null) {
    				Element isnewnode = (Element) adnode.getElementsByTagName("id").item(0);
    				if (isnewnode != null && isnewnode.getChildNodes().getLength() > 0) {
    					id = isnewnode.getFirstChild().getNodeValue();
    				}
    			}
    			String name = ""; // 名字
    			if (adnode.getElementsByTagName("name") != null) {
    				Element titlenode = (Element) adnode.getElementsByTagName("name").item(0);
    				if (titlenode != null && titlenode.getChildNodes().getLength() > 0) {
    					name = titlenode.getFirstChild().getNodeValue();
    				}
    			}
    			String date = ""; // 日期
    			if (adnode.getElementsByTagName("shijian") != null) {
    				Element titlenode = (Element) adnode.getElementsByTagName("shijian").item(0);
    				if (titlenode != null && titlenode.getChildNodes().getLength() > 0) {
    					date = titlenode.getFirstChild().getNodeValue();
    				}
    			}
    			String content = ""; // 内容
    			if (adnode.getElementsByTagName("neirong") != null) {
    				Element titlenode = (Element) adnode.getElementsByTagName("neirong").item(0);
    				if (titlenode != null && titlenode.getChildNodes().getLength() > 0) {
    					content = titlenode.getFirstChild().getNodeValue();
    				}
    			}
    			// With zero pingjia elements nothing is added, so the nextPage value reaches the
    			// caller only when at least one item exists.
    			pvo.setNextPage(nextPage);
    			pvo.setId(id);
				pvo.setTitle(name);
				pvo.setPubdate(date);
				pvo.setContent(content);
    			list.add(pvo);
			}
		} catch (Exception e) {
			// Items appended before an exception stay in the caller's list, and a null list fails
			// on the first add, so nothing is added.
			Log.d("parserYBXml", e.toString());
		}
	}
}
