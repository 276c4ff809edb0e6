package com.lanravio.momhelpers.xmpp.provider;

import com.lanravio.momhelpers.xmpp.packet.ArticleExtension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class ArticleExtensionProvider implements PacketExtensionProvider{

	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException("Parser not in proper position, or bad XML.");
		}
		
		ArticleExtension extention=new ArticleExtension();
		
		String articleId=parser.getAttributeValue("", "article_id");
		extention.setArticle_id(articleId);
		
		String articleUrl=parser.getAttributeValue("", "article_url");
		extention.setArticle_url(articleUrl);
		
		String title=parser.getAttributeValue("", "title");
		extention.setTitle(title);
		
		String intruduction=parser.getAttributeValue("", "intruduction");
		extention.setIntruduction(intruduction);
		
		return extention;
	}

}
