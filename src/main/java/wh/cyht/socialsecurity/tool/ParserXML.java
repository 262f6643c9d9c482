/*
 * Turns XML response strings into app value objects or into slots of caller-supplied string
 * arrays. Each static method parses the whole string as UTF-8 into a DOM and finds record elements
 * by tag name anywhere under the root. It then copies the first child value of named fields into
 * CommonVO or LingYuVO setters or array slots, with a default when a field is missing or empty.
 * The methods share no state and each builds its own parser per call, so they can be called in any
 * order. Every method catches its own failures and logs or prints them, and whatever was filled
 * before the failure stays in place.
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
 * Holder of static parse methods only; it declares no fields, so concurrent calls share nothing
 * except the lists and arrays callers pass in.
 */
public class ParserXML {
	/**
	 * 周遍药店参数
	 */
	public static void parserZhouBian(String xmlstr, List<CommonVO> hdvolist) {
		// Appends one CommonVO per yaodian element to the caller's list without clearing it, so
		// calling twice with the same list duplicates entries. Field lookups use
		// getElementsByTagName, which matches descendants at any depth in document order, so
		// item(0) is the first matching descendant of the yaodian element, not necessarily a
		// direct child.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// A null xmlstr throws a NullPointerException here, which the catch below only logs,
			// leaving the list unchanged.
			ByteArrayInputStream buf = new ByteArrayInputStream(
					xmlstr.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			// Malformed XML makes parse throw before the loop, so no items are added at all.
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			NodeList nodelist = root.getElementsByTagName("yaodian");
			// An exception partway through the loop leaves the items already added in the list;
			// the rest of the records are dropped.
			for (int i = 0; i < nodelist.getLength(); i++) {
				CommonVO pvo = new CommonVO();
				Element adnode = (Element) nodelist.item(i);
				String id = "";
				// The value is the first child node's value, which for an element holding only
				// text is that text. When the element is absent or has no children, the default
				// assigned above is kept. Text split across several child nodes, such as plain
				// text followed by a CDATA section, yields only the first piece.
				if (adnode.getElementsByTagName("id") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"id").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							id = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String name = "";
				if (adnode.getElementsByTagName("name") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"name").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							name = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String dizhi = "";
				if (adnode.getElementsByTagName("dizhi") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"dizhi").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							dizhi = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String dianhua = "";
				if (adnode.getElementsByTagName("dianhua") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"dianhua").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							dianhua = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String latlng = "";
				if (adnode.getElementsByTagName("baidu_latlng") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"baidu_latlng").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							latlng = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String juli = "";
				if (adnode.getElementsByTagName("juli") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"juli").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							juli = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				// The content lookup is searched under the current yaodian element only, so a
				// content tag elsewhere in the response does not leak into this item.
				String content = "";
				if (adnode.getElementsByTagName("content") != null) {
					Element contentnode = (Element) adnode.getElementsByTagName(
							"content").item(0);
					if (contentnode != null) {
						if (contentnode.getChildNodes().getLength() > 0) {
							content = contentnode.getFirstChild().getNodeValue();
						}
					}
				}
				// Unlike the other fields, type defaults to "1" rather than "" when flags is
				// absent or has no children.
				String type = "1";
				if (adnode.getElementsByTagName("flags") != null) {
					Element contentnode = (Element) adnode.getElementsByTagName(
							"flags").item(0);
					if (contentnode != null) {
						if (contentnode.getChildNodes().getLength() > 0) {
							type = contentnode.getFirstChild().getNodeValue();
						}
					}
				}
				// The name element is stored through setTitle and the flags value through setType,
				// so callers find them under those names on the CommonVO.
				pvo.setId(id);
				pvo.setTitle(name);
				pvo.setDizhi(dizhi);
				pvo.setDianhua(dianhua);
				pvo.setLatlng(latlng);
				pvo.setJuli(juli);
				pvo.setContent(content);
				pvo.setType(type);
				// Each item is added only after all its fields are read, so an exception while
				// reading one record never leaves a half-filled item in the list.
				hdvolist.add(pvo);
			}
		} catch (Exception e) {
			// Only the exception text is logged under this method's tag. The caller gets no
			// signal, so a failed parse looks like a response with fewer items or none.
			Log.d("parserZhouBian", e.toString());
		}
	}

	/**
	 * 签到参数
	 */
	public static void parserQianDao(String xmlstr, String[] params) {
		// Fills fixed slots of params from single elements found anywhere under the root:
		// shifouqiandao to 0, lianxuqiandao to 1, jinrihuode to 2, zongjifen to 3, usercode to 4,
		// tel to 5 and lingyu to 6. The array needs at least 7 slots. A shorter one throws out of
		// bounds at the first write past its end, which is caught, leaving earlier slots written
		// and later ones untouched.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(
					xmlstr.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			// Only the first match is read, so repeated tags after it are ignored. A slot whose
			// element is absent or empty keeps whatever value the caller put there.
			if (root.getElementsByTagName("shifouqiandao") != null) {
				Element isnewnode = (Element) root.getElementsByTagName(
						"shifouqiandao").item(0);
				if (isnewnode != null) {
					if (isnewnode.getChildNodes().getLength() > 0) {
						String shifouqiandao = isnewnode.getFirstChild()
								.getNodeValue();
						params[0] = shifouqiandao;
					}
				}
			}
			if (root.getElementsByTagName("lianxuqiandao") != null) {
				Element urlnode = (Element) root.getElementsByTagName(
						"lianxuqiandao").item(0);
				if (urlnode != null) {
					if (urlnode.getChildNodes().getLength() > 0) {
						String lianxuqiandao = urlnode.getFirstChild()
								.getNodeValue();
						params[1] = lianxuqiandao;
					}
				}
			}
			if (root.getElementsByTagName("jinrihuode") != null) {
				Element shangchengnode = (Element) root.getElementsByTagName(
						"jinrihuode").item(0);
				if (shangchengnode != null) {
					if (shangchengnode.getChildNodes().getLength() > 0) {
						String jinrihuode = shangchengnode.getFirstChild()
								.getNodeValue();
						params[2] = jinrihuode;
					}
				}
			}
			if (root.getElementsByTagName("zongjifen") != null) {
				Element jifenurlnode = (Element) root.getElementsByTagName(
						"zongjifen").item(0);
				if (jifenurlnode != null) {
					if (jifenurlnode.getChildNodes().getLength() > 0) {
						String zongjifen = jifenurlnode.getFirstChild()
								.getNodeValue();
						params[3] = zongjifen;
					}
				}
			}
			if (root.getElementsByTagName("usercode") != null) {
				Element jifenurlnode = (Element) root.getElementsByTagName(
						"usercode").item(0);
				if (jifenurlnode != null) {
					if (jifenurlnode.getChildNodes().getLength() > 0) {
						String usercode = jifenurlnode.getFirstChild()
								.getNodeValue();
						params[4] = usercode;
					}
				}
			}
			if (root.getElementsByTagName("tel") != null) {
				Element jifenurlnode = (Element) root
						.getElementsByTagName("tel").item(0);
				if (jifenurlnode != null) {
					if (jifenurlnode.getChildNodes().getLength() > 0) {
						String tel = jifenurlnode.getFirstChild().getNodeValue();
						params[5] = tel;
					}
				}
			}
			// lingyu is matched at any depth, so the first lingyu element anywhere in the
			// response, even one nested inside another element, supplies slot 6.
			if (root.getElementsByTagName("lingyu") != null) {
				Element jifenurlnode = (Element) root.getElementsByTagName(
						"lingyu").item(0);
				if (jifenurlnode != null) {
					if (jifenurlnode.getChildNodes().getLength() > 0) {
						String lingyu = jifenurlnode.getFirstChild()
								.getNodeValue();
						params[6] = lingyu;
					}
				}
			}
		} catch (Exception e) {
			// Logged only. Slots written before the failure keep their new values, and the rest
			// keep the caller's values.
			Log.d("parserQianDao", e.toString());
		}
	}

	/**
	 * 领域列表
	 */
	public static List<LingYuVO> parserLingYu(String xmlstr) {
		// The list is created before the try, so a parse failure still returns a non-null list.
		// That list is empty, or holds the items built before an exception.
		List<LingYuVO> bvolist = new ArrayList<LingYuVO>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(
					xmlstr.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			// One LingYuVO is built per lingyu element at any depth, each with id and name, which
			// default to "" when missing.
			NodeList nodelist = root.getElementsByTagName("lingyu");
			for (int i = 0; i < nodelist.getLength(); i++) {
				LingYuVO pvo = new LingYuVO();
				Element adnode = (Element) nodelist.item(i);
				String id = "";
				if (adnode.getElementsByTagName("id") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"id").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							id = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String name = "";
				if (adnode.getElementsByTagName("name") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"name").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							name = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				pvo.setId(id);
				pvo.setName(name);
				bvolist.add(pvo);
			}
		} catch (Exception e) {
			Log.d("parserLingYu", e.toString());
		}
		// Reached both after a full parse and after a caught exception, so callers cannot tell an
		// empty response from a failed one.
		return bvolist;
	}

	/**
	 * 科目列表
	 */
	public static List<LingYuVO> parserKemu(String xmlstr) {
		// Follows the same flow as parserLingYu but over kemu elements, and also copies url into
		// the LingYuVO.
		List<LingYuVO> bvolist = new ArrayList<LingYuVO>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(
					xmlstr.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			NodeList nodelist = root.getElementsByTagName("kemu");
			for (int i = 0; i < nodelist.getLength(); i++) {
				LingYuVO pvo = new LingYuVO();
				Element adnode = (Element) nodelist.item(i);
				String id = "";
				if (adnode.getElementsByTagName("id") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"id").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							id = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String name = "";
				if (adnode.getElementsByTagName("name") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"name").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							name = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				// url defaults to "" like the other fields, so setUrl always receives a non-null
				// string unless the first child exists but has a null value.
				String url = "";
				if (adnode.getElementsByTagName("url") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"url").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							url = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				pvo.setId(id);
				pvo.setName(name);
				pvo.setUrl(url);
				bvolist.add(pvo);
			}
		} catch (Exception e) {
			Log.d("parserKemu", e.toString());
		}
		// Returns an empty list on a parse failure, or the items built before an exception.
		return bvolist;
	}

	/**
	 * 易保杂志
	 */
	public static void parserYBXml(String xmlstr, List<CommonVO> hdvolist) {
		// Appends one CommonVO per yibaozazhi element. The response-level nextPage value is read
		// once and stamped onto every item, so all items from one call carry the same nextPage.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(
					xmlstr.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			NodeList nodelist = root.getElementsByTagName("yibaozazhi");
			String nextPage = "";
			// nextPage is searched across the whole document from the root. When it is absent
			// every item gets "", and when there are no yibaozazhi elements the value is read but
			// nothing carries it.
			if (root.getElementsByTagName("nextPage") != null) {
				Element isnewnode = (Element) root.getElementsByTagName(
						"nextPage").item(0);
				if (isnewnode != null) {
					if (isnewnode.getChildNodes().getLength() > 0) {
						nextPage = isnewnode.getFirstChild().getNodeValue();
					}
				}
			}
			for (int i = 0; i < nodelist.getLength(); i++) {
				CommonVO pvo = new CommonVO();
				Element adnode = (Element) nodelist.item(i);
				String id = "";
				if (adnode.getElementsByTagName("id") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"id").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							id = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String name = "";
				if (adnode.getElementsByTagName("name") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"name").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							name = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String date = "";
				if (adnode.getElementsByTagName("date") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"date").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							date = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				// The url element is stored as the image path and the date element as the publish
				// date.
				String imgpath = "";
				if (adnode.getElementsByTagName("url") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"url").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							imgpath = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				pvo.setNextPage(nextPage);
				pvo.setId(id);
				pvo.setTitle(name);
				pvo.setPubdate(date);
				pvo.setImgpath(imgpath);
				// Items are appended to the caller's list, so page after page can accumulate into
				// one list when the same list is passed each time.
				hdvolist.add(pvo);
			}
		} catch (Exception e) {
			Log.d("parserYBXml", e.toString());
		}
	}

	/**
	 * 易保杂志内容
	 */
	public static void parserSecondXml(String xmlstr, List<CommonVO> hdvolist) {
		// Uses the same paging pattern as parserYBXml, but over yibaozazhi_neirong elements, and
		// reads content, a detail link and an image URL per item.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(
					xmlstr.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			// The tag yibaozazhi_neirong differs from the yibaozazhi tag used by parserYBXml, so
			// each method picks up only its own records from a response.
			NodeList nodelist = root.getElementsByTagName("yibaozazhi_neirong");
			String nextPage = "";
			if (root.getElementsByTagName("nextPage") != null) {
				Element isnewnode = (Element) root.getElementsByTagName(
						"nextPage").item(0);
				if (isnewnode != null) {
					if (isnewnode.getChildNodes().getLength() > 0) {
						nextPage = isnewnode.getFirstChild().getNodeValue();
					}
				}
			}
			for (int i = 0; i < nodelist.getLength(); i++) {
				CommonVO pvo = new CommonVO();
				Element adnode = (Element) nodelist.item(i);
				String id = "";
				if (adnode.getElementsByTagName("id") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"id").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							id = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String name = "";
				if (adnode.getElementsByTagName("name") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"name").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							name = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String content = "";
				if (adnode.getElementsByTagName("content") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"content").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							content = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String detail_url = "";
				if (adnode.getElementsByTagName("detail_url") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"detail_url").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							detail_url = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String imgpath = "";
				if (adnode.getElementsByTagName("img_url") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"img_url").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							imgpath = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				pvo.setNextPage(nextPage);
				pvo.setId(id);
				pvo.setTitle(name);
				pvo.setContent(content);
				// The stored link is CYEJUtils.urlhead followed by detail_url, so with urlhead "H"
				// and detail_url "a/1" it becomes "Ha/1". When detail_url is missing or empty the
				// stored value is urlhead alone.
				pvo.setHurl(CYEJUtils.urlhead+detail_url);
				pvo.setImgpath(imgpath);
				hdvolist.add(pvo);
			}
		} catch (Exception e) {
			// Failures here are logged under the tag parserYBXml, the same tag parserYBXml itself
			// uses.
			Log.d("parserYBXml", e.toString());
		}
	}

	/**
	 * 医保新闻
	 */
	public static void parserXml(String xmlstr, List<CommonVO> hdvolist) {
		// Appends one CommonVO per news element with the shared nextPage and eight per-item
		// fields. shoucang goes into setShoucangdate and huodongdate into setHuodongdate.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(
					xmlstr.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			// news elements are matched at any depth below the root, so wrapping them in an extra
			// list element does not change the result.
			NodeList nodelist = root.getElementsByTagName("news");
			String nextPage = "";
			if (root.getElementsByTagName("nextPage") != null) {
				Element isnewnode = (Element) root.getElementsByTagName(
						"nextPage").item(0);
				if (isnewnode != null) {
					if (isnewnode.getChildNodes().getLength() > 0) {
						nextPage = isnewnode.getFirstChild().getNodeValue();
					}
				}
			}
			for (int i = 0; i < nodelist.getLength(); i++) {
				CommonVO pvo = new CommonVO();
				Element adnode = (Element) nodelist.item(i);
				String id = "";
				if (adnode.getElementsByTagName("id") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"id").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							id = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String title = "";
				if (adnode.getElementsByTagName("title") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"title").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							title = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String content = "";
				if (adnode.getElementsByTagName("content") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"content").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							content = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String pubdate = "";
				if (adnode.getElementsByTagName("pubdate") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"pubdate").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							pubdate = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String huodongdate = "";
				if (adnode.getElementsByTagName("huodongdate") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"huodongdate").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							huodongdate = topnode.getFirstChild()
									.getNodeValue();
						}
					}
				}
				String hurl = "";
				if (adnode.getElementsByTagName("hurl") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"hurl").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							hurl = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String shoucang = "";
				if (adnode.getElementsByTagName("shoucang") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"shoucang").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							shoucang = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				// type defaults to "" here, unlike the "1" default in parserZhouBian.
				String type = "";
				if (adnode.getElementsByTagName("type") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"type").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							type = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				pvo.setType(type);
				pvo.setNextPage(nextPage);
				pvo.setId(id);
				pvo.setTitle(title);
				pvo.setContent(content);
				pvo.setPubdate(pubdate);
				pvo.setHuodongdate(huodongdate);
				pvo.setShoucangdate(shoucang);
				// Like the detail link in parserSecondXml, hurl is prefixed with
				// CYEJUtils.urlhead, giving urlhead alone when hurl is missing.
				pvo.setHurl(CYEJUtils.urlhead+hurl);
				hdvolist.add(pvo);
			}
		} catch (Exception e) {
			Log.d("parserXml", e.toString());
		}
	}

	/**
	 * 医疗机构
	 */
	public static void parserYLCX(String xmlstr, List<CommonVO> hdvolist) {
		// Appends one CommonVO per yiliaojiegou element with the shared nextPage, address, phone,
		// a coordinate string and an image path. Here the url element, not img_url, becomes the
		// image path.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(
					xmlstr.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			// Only yiliaojiegou elements produce items. nextPage is read separately from anywhere
			// in the document.
			NodeList nodelist = root.getElementsByTagName("yiliaojiegou");
			String nextPage = "";
			if (root.getElementsByTagName("nextPage") != null) {
				Element isnewnode = (Element) root.getElementsByTagName(
						"nextPage").item(0);
				if (isnewnode != null) {
					if (isnewnode.getChildNodes().getLength() > 0) {
						nextPage = isnewnode.getFirstChild().getNodeValue();
					}
				}
			}
			for (int i = 0; i < nodelist.getLength(); i++) {
				CommonVO pvo = new CommonVO();
				Element adnode = (Element) nodelist.item(i);
				String id = "";
				if (adnode.getElementsByTagName("id") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"id").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							id = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String name = "";
				if (adnode.getElementsByTagName("name") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"name").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							name = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String content = "";
				if (adnode.getElementsByTagName("content") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"content").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							content = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String imgpath = "";
				if (adnode.getElementsByTagName("url") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"url").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							imgpath = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String dizhi = "";
				if (adnode.getElementsByTagName("dizhi") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"dizhi").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							dizhi = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String dianhua = "";
				if (adnode.getElementsByTagName("dianhua") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"dianhua").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							dianhua = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				// baidu_latlng is copied as one raw string; it is not split into separate values
				// here.
				String latlng = "";
				if (adnode.getElementsByTagName("baidu_latlng") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"baidu_latlng").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							latlng = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				pvo.setNextPage(nextPage);
				pvo.setId(id);
				pvo.setTitle(name);
				pvo.setContent(content);
				pvo.setDizhi(dizhi);
				pvo.setDianhua(dianhua);
				pvo.setLatlng(latlng);
				pvo.setImgpath(imgpath);
				hdvolist.add(pvo);
			}
		} catch (Exception e) {
			// Failures here are also logged under the tag parserYBXml.
			Log.d("parserYBXml", e.toString());
		}
	}

	/**
	 * 药店查询
	 */
	public static void parserYDCX(String xmlstr, List<CommonVO> hdvolist) {
		// Works like parserYLCX but over yaodian elements, and takes the image path from img_url.
		// parserZhouBian reads the same yaodian tag but also reads juli and flags and ignores
		// nextPage and img_url.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(
					xmlstr.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			// Because it reads the same tag as parserZhouBian, either method can parse the same
			// response, each filling a different set of setters.
			NodeList nodelist = root.getElementsByTagName("yaodian");
			String nextPage = "";
			if (root.getElementsByTagName("nextPage") != null) {
				Element isnewnode = (Element) root.getElementsByTagName(
						"nextPage").item(0);
				if (isnewnode != null) {
					if (isnewnode.getChildNodes().getLength() > 0) {
						nextPage = isnewnode.getFirstChild().getNodeValue();
					}
				}
			}
			for (int i = 0; i < nodelist.getLength(); i++) {
				CommonVO pvo = new CommonVO();
				Element adnode = (Element) nodelist.item(i);
				String id = "";
				if (adnode.getElementsByTagName("id") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"id").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							id = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String name = "";
				if (adnode.getElementsByTagName("name") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"name").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							name = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String imgpath = "";
				if (adnode.getElementsByTagName("img_url") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"img_url").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							imgpath = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String dizhi = "";
				if (adnode.getElementsByTagName("dizhi") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"dizhi").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							dizhi = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String dianhua = "";
				if (adnode.getElementsByTagName("dianhua") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"dianhua").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							dianhua = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String latlng = "";
				if (adnode.getElementsByTagName("baidu_latlng") != null) {
					Element topnode = (Element) adnode.getElementsByTagName(
							"baidu_latlng").item(0);
					if (topnode != null) {
						if (topnode.getChildNodes().getLength() > 0) {
							latlng = topnode.getFirstChild().getNodeValue();
						}
					}
				}
				String content = "";
				if (adnode.getElementsByTagName("content") != null) {
					Element contentnode = (Element) adnode.getElementsByTagName(
							"content").item(0);
					if (contentnode != null) {
						if (contentnode.getChildNodes().getLength() > 0) {
							content = contentnode.getFirstChild().getNodeValue();
						}
					}
				}
				pvo.setNextPage(nextPage);
				pvo.setId(id);
				pvo.setTitle(name);
				pvo.setDizhi(dizhi);
				pvo.setDianhua(dianhua);
				pvo.setLatlng(latlng);
				pvo.setImgpath(imgpath);
				pvo.setContent(content);
				hdvolist.add(pvo);
			}
		} catch (Exception e) {
			// Failures here are logged under the tag parserYBXml.
			Log.d("parserYBXml", e.toString());
		}
	}
	
	/**
	 * 药品信息
	 */
	public static int parserYPXI(String xmlstr,List<CommonVO> bvolist){
		// Returns the integer in the first next element. It returns -1 when there are no detail
		// elements, when next is absent or empty, or when anything fails, including a next value
		// that is not a number. Detail items are appended before next is read, so -1 can come back
		// with items already added. For example, three detail elements and a next of 4 append
		// three items and return 4.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xmlstr.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			// This early return happens before anything is appended, so an empty response leaves
			// the list untouched.
			NodeList nodelist = root.getElementsByTagName("detail");
			if (nodelist == null||nodelist.getLength()==0) {
				return -1;
			}
			if (bvolist == null) {
				bvolist = new ArrayList<CommonVO>();
			}
			for(int i=0;i<nodelist.getLength();i++){
				Element ele = (Element) nodelist.item(i);
				// Fields are taken by position among all child nodes, with text and comment nodes
				// counted. Children 0 to 3 map to id, title, content and pubdate only when the
				// detail's child elements sit with no whitespace between them. A missing position
				// or a child with no first child gives "".
				NodeList nl = ele.getChildNodes();
				if (nl!=null) {
					CommonVO cv = new CommonVO();
					cv.setId(nl.item(0)==null?"":nl.item(0).getFirstChild()==null?"":nl.item(0).getFirstChild().getNodeValue());
					cv.setTitle(nl.item(1)==null?"":nl.item(1).getFirstChild()==null?"":nl.item(1).getFirstChild().getNodeValue());
					cv.setContent(nl.item(2)==null?"":nl.item(2).getFirstChild()==null?"":nl.item(2).getFirstChild().getNodeValue());
					cv.setPubdate(nl.item(3)==null?"":nl.item(3).getFirstChild()==null?"":nl.item(3).getFirstChild().getNodeValue());
					bvolist.add(cv);
				}
			}
			// next is searched at any depth after the loop. Integer.parseInt receives the raw
			// first-child text, so surrounding whitespace makes it throw, and the method then
			// returns -1.
			if (root.getElementsByTagName("next") != null) {
				Element isnewnode = (Element) root.getElementsByTagName("next").item(0);
				if (isnewnode != null) {
					if (isnewnode.getChildNodes().getLength() > 0) {
						String maxNum = isnewnode.getFirstChild().getNodeValue();
						return Integer.parseInt(maxNum);
					}
				}
			}
		} catch (Exception e) {
			// The failure is printed rather than logged with a tag, and control falls through to
			// the -1 below.
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 药品详情，type 决定读取的字段数
	 */
	public static String[] parserYPDetail(String xmlstr,int type){
		// Reads only the first detail element and returns the values of its first l child nodes by
		// position. l is 8 by default, 7 when type is 2 and 5 when type is 3, so any other type,
		// such as 1 or 0, gives 8. For type 3 the array holds child nodes 0 to 4. The method
		// returns null when no detail exists or on any failure.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xmlstr.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			// Searching from the Document rather than from the root element also matches a root
			// element that is itself named detail.
			NodeList nodelist = dom.getElementsByTagName("detail");
			if (nodelist == null||nodelist.getLength()==0) {
				return null;
			}
			String[] str = null;
			int l = 8;
			if (type==2) {
				l = 7;
			}else if (type==3) {
				l = 5;
			}
			// The array length follows type, not the number of children, so a detail with fewer
			// children still yields a full-length array padded with "".
			str = new String[l];
			Element el = (Element) nodelist.item(0);
			// Positions count every child node, so whitespace text between child elements shifts
			// which value lands in which slot.
			NodeList nl = el.getChildNodes();
			for(int i=0;i<str.length;i++){
				// A position past the end gives null from item(i), and a child with no children
				// gives a null first child; both become "".
				str[i] = nl.item(i)==null||nl.item(i).getFirstChild()==null?"":nl.item(i).getFirstChild().getNodeValue();
			}
			return str;
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		// Reached only after a caught exception, so callers must handle a null result as well as
		// the null returned when no detail element exists.
		return null;
	}
	
	/**
	 * 升级
	 */
	public static void parserCheckVersion(String xmlstr,String[] params){
		// Writes the first isnew value to params[0] and the first url value to params[1]. The
		// array needs at least two slots, and a slot whose element is missing or empty keeps the
		// caller's value.
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xmlstr.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			if(root.getElementsByTagName("isnew") != null){
				Element isnewnode = (Element) root.getElementsByTagName("isnew").item(0);
				if(isnewnode != null){
					if(isnewnode.getChildNodes().getLength() > 0){
						String isnew = isnewnode.getFirstChild().getNodeValue();
						params[0] = isnew;
					}
				}
			}
			// url is matched at any depth, so the first url element anywhere in the response fills
			// params[1].
			if(root.getElementsByTagName("url") != null){
				Element urlnode = (Element) root.getElementsByTagName("url").item(0);
				if(urlnode != null){
					if(urlnode.getChildNodes().getLength() > 0){
						String url = urlnode.getFirstChild().getNodeValue();
						params[1] = url;
					}
				}
			}
		} catch (Exception e) {
			// Logged only. A slot written before the failure keeps its new value.
			Log.d("parserCheckVersion", e.toString());
		}
	}
}
