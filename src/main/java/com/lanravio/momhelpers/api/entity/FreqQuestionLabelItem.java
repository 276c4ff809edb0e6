/*
 * Plain holder for a question label's value and name, with getters and setters and no logic.
 */
package com.lanravio.momhelpers.api.entity;

public class FreqQuestionLabelItem {

  private String q_label_value;

  public String getQ_label_value() {
    return q_label_value;
  }

  public void setQ_label_value(String q_label_value) {
    this.q_label_value = q_label_value;
  }

  public String getQ_label_name() {
    return q_label_name;
  }

  public void setQ_label_name(String q_label_name) {
    this.q_label_name = q_label_name;
  }

  /**
   * Declared after the accessors, but it still backs getQ_label_name and setQ_label_name.
   */
  private String q_label_name;
}
