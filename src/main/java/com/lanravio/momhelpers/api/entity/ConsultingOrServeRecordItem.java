/*
 * Read-only record of a consultation or service entry, with two helpers that turn numeric flags
 * into fixed labels.
 */
package com.lanravio.momhelpers.api.entity;

public class ConsultingOrServeRecordItem {

    private String nick_name;
    private String add_time;
    private String content;
    private int is_complete;
    private int status;

    public String getNick_name() {
        return nick_name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getContent() {
        return content;
    }

    public String getIsCompleteString() {
        // Only 1 counts as completed; any other value gives the not-completed label.
        return is_complete == 1 ? "已完成" : "未完成";
    }

    public String getStatueString() {
        // Only 0 gives the unresolved label; every other value reads as resolved.
        return status == 0 ? "未解决" : "已解决";
    }
}
