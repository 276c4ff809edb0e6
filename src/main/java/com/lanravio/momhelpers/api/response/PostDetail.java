/*
 * Response body for a single post. It adds no fields of its own: it reuses every field of Post and
 * marks them as a ResponseBody so Response can carry the post as its data. Each constructor only
 * forwards its arguments to Post's matching constructor.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.Post;
import com.lanravio.momhelpers.db.greendao.GDPost;

public class PostDetail extends Post implements ResponseBody{
	/**
	 * Builds the body from a locally stored GDPost record by handing it to Post.
	 */
	public PostDetail(GDPost gd) {
		super(gd);
	}
	public PostDetail(String post_id, String post_title, String post_content,
                      int post_top, int post_essence, int post_hot, int post_pic,
                      String post_img_b, String post_img_s, String user_id,
                      String nick_name, String user_img, String bb_years,
                      String post_time, String area, String reply_counts,
                      String share_url) {
		super(post_id, post_title, post_content, post_top, post_essence,
				post_hot, post_pic, post_img_b, post_img_s, user_id, nick_name,
				user_img, bb_years, post_time, area, reply_counts, share_url);
	}
	public PostDetail(){
	}
	
	public PostDetail(String post_id){
		super(post_id);
	}
}
