/*
 * Holds the detail of one goods item from a response, including prices, freight, exchange rate,
 * people counts, status and top images, and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the strings, then the floats, then the ints, then the image
 * list. CREATOR reads them back in exactly that sequence through the setters. A few helpers turn
 * the freight, status and rate into display text or a flag.
 */
package com.lanravio.momhelpers.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanravio.momhelpers.api.entity.TopGoodsImgs;

import java.util.ArrayList;

public class GoodsDetailResponse implements ResponseBody,Parcelable {


    private String items_id;
    private String items_name;
    /**
     * Both freight amounts are floats, and the string helpers below treat exactly 0 as free.
     */
    private float international_freight;
    private float inside_freight;
    private float items_price;
    /**
     * These three ints hold people counts taken as sent. Nothing in this class compares
     * min_peoples with max_peoples.
     */
    private int max_peoples;
    private int min_peoples;
    private int current_peoples;
    /**
     * isSoldOut reads items_status and treats 1 as sold out.
     */
    private int items_status;
    private int max_buy_number;
    private String items_from;
    private float exchange_rate;
    private String target_currency;
    private String target_currency_name;
    private String attribute;
    /**
     * p_length is carried next to p_list but is set on its own; the class never derives it from
     * the list size.
     */
    private int p_length;
    private float old_items_price;
    
    

    /**
     * from_site, freight_explanation and target_currency_symbol are display strings that also
     * travel through the Parcel.
     */
    private String from_site;
    private String freight_explanation;
    private String target_currency_symbol;

    public String getFrom_site() {
        return from_site;
    }

    public void setFrom_site(String from_site) {
        this.from_site = from_site;
    }

    public String getTarget_currency_name() {
        return target_currency_name;
    }

    public void setTarget_currency_name(String target_currency_name) {
        this.target_currency_name = target_currency_name;
    }




    /**
     * Declared as ArrayList, which matches the type Parcel.readArrayList returns when CREATOR
     * fills it.
     */
    private ArrayList<TopGoodsImgs> p_list;

    public String getItems_id() {
        return items_id;
    }

    public void setItems_id(String items_id) {
        this.items_id = items_id;
    }

    public String getItems_name() {
        return items_name;
    }

    public void setItems_name(String items_name) {
        this.items_name = items_name;
    }

    public float getInternational_freight() {
        return international_freight;
    }

    /**
     * Returns a fixed free label when the freight is exactly 0, and otherwise String.valueOf of
     * the float. For example, 12.5f gives "12.5" and 10f gives "10.0". The comparison is exact, so
     * a tiny nonzero value such as 0.001f prints as a number.
     */
    public String getInternational_freeString(){
    	  return international_freight==0? "免费":String.valueOf(international_freight);
    }
    
    /**
     * Applies the same rule to inside_freight: exactly 0 yields the free label, and any other
     * value yields its float text.
     */
    public String getInside_freeString(){
  	  return inside_freight==0? "免费":String.valueOf(inside_freight);
  }
    public void setInternational_freight(float international_freight) {
        this.international_freight = international_freight;
    }

    public float getInside_freight() {
        return inside_freight;
    }

    public void setInside_freight(float inside_freight) {
        this.inside_freight = inside_freight;
    }

    public float getItems_price() {
        return items_price;
    }

    public void setItems_price(float items_price) {
        this.items_price = items_price;
    }

    public int getMax_peoples() {
        return max_peoples;
    }

    public void setMax_peoples(int max_peoples) {
        this.max_peoples = max_peoples;
    }

    public int getMin_peoples() {
        return min_peoples;
    }

    public void setMin_peoples(int min_peoples) {
        this.min_peoples = min_peoples;
    }

    public int getCurrent_peoples() {
        return current_peoples;
    }

    public void setCurrent_peoples(int current_peoples) {
        this.current_peoples = current_peoples;
    }

    public int getItems_status() {
        return items_status;
    }
    
    /**
     * True only for items_status 1. Any other status, including the default 0, reads as not sold
     * out.
     */
    public boolean isSoldOut(){
    	return items_status == 1;
    }

    public void setItems_status(int items_status) {
        this.items_status = items_status;
    }

    public String getItems_from() {
        return items_from;
    }

    public void setItems_from(String items_from) {
        this.items_from = items_from;
    }

    public float getExchange_rate() {
        return exchange_rate;
    }
    
    public void setExchange_rate(float exchange_rate) {
        this.exchange_rate = exchange_rate;
    }
    
    /**
     * Formats the rate with String.valueOf, so 6.5f becomes "6.5" and 7f becomes "7.0". No
     * rounding or locale is applied.
     */
    public String getExchange_rateString() {
        return String.valueOf(exchange_rate);
    }
    
    public String getTarget_currency() {
        return target_currency;
    }

    public void setTarget_currency(String target_currency) {
        this.target_currency = target_currency;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public int getP_length() {
        return p_length;
    }

    public void setP_length(int p_length) {
        this.p_length = p_length;
    }

    public ArrayList<TopGoodsImgs> getP_list() {
        return p_list;
    }

    public void setP_list(ArrayList<TopGoodsImgs> p_list) {
        this.p_list = p_list;
    }
    



    public float getOld_items_price() {
        return old_items_price;
    }

    public void setOld_items_price(float old_items_price) {
        this.old_items_price = old_items_price;
    }

    /**
     * Rebuilds an instance by reading nine strings, five floats, six ints and the image list, in
     * the order writeToParcel wrote them. Adding, removing or reordering a field on one side
     * without the other shifts every later read.
     */
    public static final Creator<GoodsDetailResponse> CREATOR = new Parcelable.Creator<GoodsDetailResponse>() {   
        public GoodsDetailResponse[] newArray(int size) {   
            return new GoodsDetailResponse[size];   
        }   
        public GoodsDetailResponse createFromParcel(Parcel source) {
        	GoodsDetailResponse goodsDetail = new GoodsDetailResponse();
        	goodsDetail.setItems_id(source.readString());
        	goodsDetail.setItems_name(source.readString());
        	goodsDetail.setItems_from(source.readString());
        	goodsDetail.setTarget_currency(source.readString());
        	goodsDetail.setTarget_currency_name(source.readString());
        	goodsDetail.setAttribute(source.readString());
        	goodsDetail.setFrom_site(source.readString());
        	goodsDetail.setFreight_explanation(source.readString());
        	goodsDetail.setTarget_currency_symbol(source.readString());
        	goodsDetail.setInternational_freight(source.readFloat());
        	goodsDetail.setInside_freight(source.readFloat());
        	goodsDetail.setItems_price(source.readFloat());
        	goodsDetail.setExchange_rate(source.readFloat());
        	goodsDetail.setOld_items_price(source.readFloat());
        	goodsDetail.setMax_peoples(source.readInt());
        	goodsDetail.setMin_peoples(source.readInt());
        	goodsDetail.setCurrent_peoples(source.readInt());
        	goodsDetail.setItems_status(source.readInt());
        	goodsDetail.setP_length(source.readInt());
        	goodsDetail.setMax_buy_number(source.readInt());
        	// Passing the TopGoodsImgs class loader lets the list entries be unmarshalled as that
        	// type.
        	goodsDetail.setP_list(source.readArrayList(TopGoodsImgs.class.getClassLoader()));
            return goodsDetail;   
        }
    };

	@Override
	public int describeContents() {
		// Returns 0 because no special objects, such as file descriptors, are written into the
		// Parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 // This write order is the layout CREATOR reads: strings first, then floats, then ints,
		 // then p_list. The flags argument is not used.
		 dest.writeString(items_id);
		 dest.writeString(items_name);
		 dest.writeString(items_from);
		 dest.writeString(target_currency);
		 dest.writeString(target_currency_name);
		 dest.writeString(attribute);
		 dest.writeString(from_site);
		 dest.writeString(freight_explanation);
		 dest.writeString(target_currency_symbol);
		 dest.writeFloat(international_freight);
		 dest.writeFloat(inside_freight);
		 dest.writeFloat(items_price);
		 dest.writeFloat(exchange_rate);
		 dest.writeFloat(old_items_price);
		 dest.writeInt(max_peoples);
		 dest.writeInt(min_peoples);
		 dest.writeInt(current_peoples);
		 dest.writeInt(items_status);
		 dest.writeInt(p_length);
		 dest.writeInt(max_buy_number);
		 // writeList writes the list size and then each element, which lets readArrayList rebuild
		 // the list on the other side.
		 dest.writeList(p_list);
		
	}

	public int getMax_buy_number() {
		return max_buy_number;
	}

	public void setMax_buy_number(int max_buy_number) {
		this.max_buy_number = max_buy_number;
	}

	public String getFreight_explanation() {
		return freight_explanation;
	}

	public void setFreight_explanation(String freight_explanation) {
		this.freight_explanation = freight_explanation;
	}

	public String getTarget_currency_symbol() {
		return target_currency_symbol;
	}

	public void setTarget_currency_symbol(String target_currency_symbol) {
		this.target_currency_symbol = target_currency_symbol;
	}
}
