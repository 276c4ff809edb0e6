package com.lanravio.momhelpers;

import com.lanravio.framework.BaseApplaction;
import com.lanravio.framework.BaseUser;

/**
 * Test application for screens below the core: BaseApplaction's set-up (session, image loader)
 * without MomApplication, and no signed-in user.
 */
public class TestApplaction extends BaseApplaction {

	@Override
	public BaseUser getCurrentUser() {
		// No signed-in user: always null.
		return null;
	}
}
