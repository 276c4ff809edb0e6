/*
 * Carries one page of ConsultingOrServeRecordItem entries; the list is the only field added to the
 * paging data from PageableResponseBody.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.ConsultingOrServeRecordItem;

import java.util.List;

public class MyConsultingOrServeRecord extends PageableResponseBody {


    private List<ConsultingOrServeRecordItem> items;

    public List<ConsultingOrServeRecordItem> getItems() {
        return items;
    }

    public void setItems(List<ConsultingOrServeRecordItem> items) {
        this.items = items;
    }
}
