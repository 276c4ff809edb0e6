/*
 * Packet extension holding an article push: id, URL, title and introduction, written as attributes
 * of a query element in the baby:article namespace. The fields have plain getters and setters.
 * toXML writes each non-null field as an attribute and closes the element with an explicit end
 * tag.
 */
package com.lanravio.momhelpers.xmpp.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 新文章推送: &lt;query xmlns="baby:article" article_id="..." article_url="..." title="..." intruduction="..."/&gt;
 */
public class ArticleExtension implements PacketExtension {

	public static final String ELEMENT_NAME = "query";

	public static final String NAMESPACE = "baby:article";

	private String article_id;
	private String article_url;
	private String title;
	private String intruduction;

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getArticle_url() {
		return article_url;
	}

	public void setArticle_url(String article_url) {
		this.article_url = article_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntruduction() {
		return intruduction;
	}

	public void setIntruduction(String intruduction) {
		this.intruduction = intruduction;
	}

	@Override
	public String toXML() {
		StringBuilder buff = new StringBuilder();
		buff.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE).append("\"");
		// article_id is written as is, while the other three values go through
		// StringUtils.escapeForXML. Null fields are left out, so an extension with no fields set
		// serializes as the bare element with only its namespace.
		if (article_id != null) {
			buff.append(" article_id=\"").append(article_id).append("\"");
		}
		if (article_url != null) {
			buff.append(" article_url=\"").append(StringUtils.escapeForXML(article_url)).append("\"");
		}
		if (title != null) {
			buff.append(" title=\"").append(StringUtils.escapeForXML(title)).append("\"");
		}
		if (intruduction != null) {
			buff.append(" intruduction=\"").append(StringUtils.escapeForXML(intruduction)).append("\"");
		}
		buff.append("></").append(ELEMENT_NAME).append(">");
		return buff.toString();
	}

}
