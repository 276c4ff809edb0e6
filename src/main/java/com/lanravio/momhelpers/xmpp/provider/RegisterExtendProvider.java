/*
 * Parses an incoming query element into a RegisterExtend, reading its attributes first and then
 * moving the parser past the element's children up to its closing query tag.
 */
package com.lanravio.momhelpers.xmpp.provider;

import com.lanravio.momhelpers.xmpp.packet.RegisterExtend;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class RegisterExtendProvider implements IQProvider{

	 
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException("Parser not in proper position, or bad XML.");
		}

		RegisterExtend register=new RegisterExtend();
		
		String userId=parser.getAttributeValue("", "userid");
		String username=parser.getAttributeValue("", "username");
		String unionId=parser.getAttributeValue("", "union_id");
		String isCompalte = parser.getAttributeValue("", "is_up");
		
		
		register.setUserId(userId);
		register.setUsername(username);
		register.setUnion_id(unionId);
		// Without is_up the default true stays; any value other than "1" sets false. The conflict
		// attribute is not read, so it stays false.
		if(isCompalte != null)
			register.setComplate("1".equals(isCompalte));
		
		
 		// Every event up to the first end tag named query is consumed, so parsing resumes after
 		// this element.
 		boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if ((eventType == XmlPullParser.END_TAG) && (parser.getName().equals("query")))  {
            	 done = true;
            }
        }
		
		return register;
	}


}
