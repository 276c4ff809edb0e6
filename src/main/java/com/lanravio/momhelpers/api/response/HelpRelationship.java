/*
 * Adds nothing to HelpChat except marking it as a response body.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.HelpChat;

public class HelpRelationship extends HelpChat implements ResponseBody {

}
