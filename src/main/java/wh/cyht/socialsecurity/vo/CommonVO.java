/*
 * Serializable bean for one list row, shared by several kinds of list; each producer fills only
 * the fields it needs and the rest stay null, so readers should expect null in any field. Every
 * field is a String, including the date fields, so formatting and parsing are left to producers
 * and readers. Being Serializable lets a whole item travel in an Intent extra or Bundle between
 * screens.
 */
package wh.cyht.socialsecurity.vo;

import java.io.Serializable;

/**
 * 列表项：资讯、活动、机构、药店等
 */
public class CommonVO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized items readable after compatible field changes; it
	 * should change when the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private String pubdate;
	private String huodongdate;
	private String hurl;
	private String imgpath;
	private String type;
	private String nextPage;
	private String dizhi;
	private String dianhua;
	private String juli;
	private String latlng;
	private String shoucangdate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getHuodongdate() {
		return huodongdate;
	}

	public void setHuodongdate(String huodongdate) {
		this.huodongdate = huodongdate;
	}

	public String getHurl() {
		return hurl;
	}

	public void setHurl(String hurl) {
		this.hurl = hurl;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNextPage() {
		return nextPage;
	}

	public void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}

	public String getDizhi() {
		return dizhi;
	}

	public void setDizhi(String dizhi) {
		this.dizhi = dizhi;
	}

	public String getDianhua() {
		return dianhua;
	}

	public void setDianhua(String dianhua) {
		this.dianhua = dianhua;
	}

	public String getJuli() {
		return juli;
	}

	public void setJuli(String juli) {
		this.juli = juli;
	}

	public String getLatlng() {
		return latlng;
	}

	public void setLatlng(String latlng) {
		this.latlng = latlng;
	}

	public void setShoucangdate(String shoucangdate) {
		this.shoucangdate = shoucangdate;
	}
}
