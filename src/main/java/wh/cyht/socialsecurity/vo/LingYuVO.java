/*
 * Name item with an id and a url; SpinAdapter shows its name, and the id identifies the choice.
 */
package wh.cyht.socialsecurity.vo;

/**
 * 领域、医院、科室、医生等名称项
 */
public class LingYuVO {

	private String id;
	private String name;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
