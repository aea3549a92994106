package com.ralnorix.talk.Response;

import com.ralnorix.talk.Model.User_rank_list;

/**
 * One entry of new_user_list: the same user entry as the rank lists give.
 */
public class NewUserListData extends User_rank_list {
}
