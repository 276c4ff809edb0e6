/*
 * Turns a message's content type and raw body into the text shown to the user. Three types replace
 * or decorate the body with fixed wording, and every other type, including unknown values, passes
 * the body through unchanged.
 */
package com.lanravio.momhelpers.db.provider;

public class ChatMessageFilter implements  MessageFilter{

    @Override
    public String filter(int type, String currentContent) {
        String result = "";
        switch (type){
            case ChatMessage.ContentType.ACCEPT:
                result = currentContent;
                break;
            case ChatMessage.ContentType.APPEND_HELP:
                result = currentContent;
                break;
            case ChatMessage.ContentType.OFFER_HELP:
                result = currentContent;
                break;
            // The FINISH and REFUSE notices ignore currentContent entirely.
            case ChatMessage.ContentType.FINISH:
                result = "帮手表示回答完毕，本次咨询结束。如未给予评价，请及时评价哦。";
                break;
            case ChatMessage.ContentType.REFUSE:
                result = "由于某些原因，对方拒绝了您的咨询。";
                break;
            case ChatMessage.ContentType.SEEK_HELP:
                result = currentContent;
                break;
            case ChatMessage.ContentType.SOLVED:
                // The body is appended as the amount. For example, "2" gives the fixed prefix
                // followed by 2.
                result = "恭喜，你帮助ta解决了问题，你的好感度+" + currentContent ;
                break;
            case ChatMessage.ContentType.UNSOLVED:
                result = currentContent;
                break;
            case ChatMessage.ContentType.IMAGE:
                result = currentContent;
                break;
            case ChatMessage.ContentType.TEXT:
                result = currentContent;
                break;
            case ChatMessage.ContentType.VOICE:
                result = currentContent;
                break;
            case ChatMessage.ContentType.AT:
                result = currentContent;
                break;
            case ChatMessage.ContentType.REWARD:
                // A currency sign is prefixed. For example, a REWARD body of "5" displays as "¥5".
                result = "¥" + currentContent;
                break;
            // HINT (-1) and any value that has no case return the content as it is.
            default:
                result = currentContent;
        }
        return result;
    }
}
