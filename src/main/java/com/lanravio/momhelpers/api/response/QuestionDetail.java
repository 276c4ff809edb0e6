/*
 * Reuses QuestionItem's fields unchanged, typed as a ResponseBody so Response can carry it.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.QuestionItem;

public class QuestionDetail extends QuestionItem implements ResponseBody{
}
