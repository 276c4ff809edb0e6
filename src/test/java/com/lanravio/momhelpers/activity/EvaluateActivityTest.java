package com.lanravio.momhelpers.activity;

import static com.lanravio.momhelpers.Phones.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.momhelpers.Constants;
import com.lanravio.momhelpers.Phones;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.SeekHelpRequest;
import com.lanravio.momhelpers.api.response.QidResposne;
import com.lanravio.momhelpers.db.provider.ChatMessage;
import com.lanravio.momhelpers.fragment.UserEvaluateFragment;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.LazyloadListView;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {

	/**
	 * The user id the question is addressed to, who answers and gets rated.
	 */
	private static final String HELPER = "100102";

	private XMPPConnection helper;

	@Before
	public void setUp() throws Exception {
		Servers.start();
	}

	@After
	public void signOut() throws Exception {
		Phones.signOut();
		Phones.hangUp(helper);
	}

	@Test
	public void sheRatesTheHelperAndTheRatingShowsOnTheHelpersPage() throws Exception {
		Phones.signIn("100003");
		helper = Phones.other(HELPER);
		PacketCollector inbox = helper.createPacketCollector(new PacketTypeFilter(Message.class));
		helper.sendPacket(new Presence(Presence.Type.available));

		// her question to the helper, as SeekHelpActivity sends it (zmb060), opens the chat
		SeekHelpRequest seek = new SeekHelpRequest();
		seek.setDescribe("宝宝不爱吃辅食");
		seek.setType(1);
		seek.setOther_id(HELPER);
		// The q_id of the new question goes into the chat as "qid", tying the chat to this
		// question.
		String qid = ((QidResposne) ZMBApi.performRequest(new Request(RequestHeader.create("zmb060"), seek)).getData())
				.getQ_id();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("chat_contact", Utils.convertTo(ZMBApi.getUserInfo(HELPER)));
		intent.putExtra("qid", qid);
		intent.putExtra("message", "宝宝不爱吃辅食");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		// Drains the chat's first message, so the loop below looks only at later ones.
		await(() -> inbox.pollResult() != null);

		// the helper's app: she starts answering (zmb059 type 1, then the accept message) and answers
		Phones.post(HELPER, "zmb059", "{\"q_id\":\"" + qid + "\",\"type\":\"1\"}");
		// The accept message is sent before the answer.
		reply(new ChatMessage.JsonBody(ChatMessage.ContentType.ACCEPT, "", 0));
		reply(new ChatMessage.JsonBody(ChatMessage.ContentType.TEXT, "少量多次，换着花样做", 0));
		View evaluate = chat.findViewById(R.id.evaluate_btn);
		await(() -> evaluate.getVisibility() == View.VISIBLE);

		// 评价 lists what she helped with (zmb053) in EvaluateActivity: four stars, a comment, signed, 完成 (zmb084)
		evaluate.performClick();
		// The array lets the lambda keep the started intent. It is needed again to return the
		// result.
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		await(() -> (started[0] = shadowOf(chat).getNextStartedActivityForResult()) != null);
		EvaluateActivity rate = Robolectric.buildActivity(EvaluateActivity.class, started[0].intent).setup().get();
		ListView problems = (ListView) rate.findViewById(R.id.single_list);
		assertEquals(1, problems.getAdapter().getCount());
		View row = problems.getAdapter().getView(0, null, problems);
		assertEquals("宝宝不爱吃辅食", ((TextView) row.findViewById(R.id.problem_content)).getText().toString());
		((ViewGroup) row.findViewById(R.id.ratting_star)).getChildAt(3).performClick();
		// The row is rebound, reusing the old view, so the comment is typed into the row as it now
		// stands.
		row = problems.getAdapter().getView(0, row, problems);
		((EditText) row.findViewById(R.id.review_input)).setText("很耐心");
		row.findViewById(R.id.is_anonymous_box_layout).performClick();
		rate.getSupportedActionBar().getRightView().performClick();
		await(rate::isFinishing);
		// The rating screen's result is handed back to the chat by hand, against the intent the
		// chat started.
		shadowOf(chat).receiveResult(started[0].intent, shadowOf(rate).getResultCode(), shadowOf(rate).getResultIntent());

		// the chat tells the helper (solved, four stars)
		ChatMessage.JsonBody[] solved = new ChatMessage.JsonBody[1];
		await(() -> {
			Message message = (Message) inbox.pollResult();
			// Messages that don't parse into a new body keep the last one. Polling goes on until a
			// "solved" body arrives.
			solved[0] = message == null ? solved[0] : ChatMessage.JsonBody.fromBody(message.getBody());
			return solved[0] != null && "solved".equals(solved[0].getType());
		});
		assertEquals("4", solved[0].getMsg());

		// the helper's page shows it under 评价 (UserEvaluateFragment, zmb074)
		HerHomeActivity home = Phones.herHome(HELPER);
		Fragment tab = null;
		// Keeps the last UserEvaluateFragment. With none, tab stays null and the next line throws.
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			tab = fragment instanceof UserEvaluateFragment ? fragment : tab;
		}
		ListAdapter<?> evaluations = ((LazyloadListView) tab.getView().findViewById(R.id.evalute_list)).getListAdapter();
		await(() -> evaluations.getCount() > 0 && "很耐心".equals(text(evaluations, R.id.evalute_content)));
		assertEquals("豆豆妈妈", text(evaluations, R.id.evalute_nick_name));
		assertEquals("已解决", text(evaluations, R.id.solve_state));
		ViewGroup stars = (ViewGroup) evaluations.getView(0, null, null).findViewById(R.id.rating_bar);
		int on = 0;
		for (int i = 0; i < stars.getChildCount(); i++) {
			// Counts the stars drawn from android's star_on.
			on += shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId() == android.R.drawable.star_on ? 1 : 0;
		}
		assertEquals(4, on);
	}

	/** the helper's phone sends her a message */
	private void reply(ChatMessage.JsonBody body) throws Exception {
		Message message = new Message("100003@" + Constants.XMPP_SERVER_NAME + "/Smack", Message.Type.chat);
		message.setBody(body.toJson());
		helper.sendPacket(message);
	}

	/** the text of the first row's view */
	private static String text(ListAdapter<?> list, int id) {
		// Always the first row, built anew on each call.
		return ((TextView) list.getView(0, null, null).findViewById(id)).getText().toString();
	}
}
