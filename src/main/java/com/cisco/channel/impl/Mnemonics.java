/*
 * String keys for log messages in the channel and group code, joined with the keys inherited from
 * LogMnemonics so that an implementer sees both sets through one type. Every value is identical to
 * its constant name, so a key found in a log can be matched back to its constant by text alone.
 */
package com.cisco.channel.impl;

import com.cisco.log.LogMnemonics;

public interface Mnemonics extends LogMnemonics {


    static final String CHANNEL_CREATION_ERROR             = "CHANNEL_CREATION_ERROR";

    static final String CREATED_INCORRECT_STATE            = "CREATED_INCORRECT_STATE";
    static final String CREATESTATE_EXCEPTION              = "CREATESTATE_EXCEPTION";
    static final String ABORT_EXCEPTION                    = "ABORT_EXCEPTION";
    static final String INIT_EXCEPTION                     = "INIT_EXCEPTION";
    /**
     * Separate keys for channels and groups keep disposed-object errors apart by the kind of
     * object involved.
     */
    static final String INVALID_OP_DISPOSED_CHANNEL        = "INVALID_OP_DISPOSED_CHANNEL";
    static final String INVALID_OP_DISPOSED_GROUP          = "INVALID_OP_DISPOSED_GROUP";

    static final String GROUP_CREATED                      = "GROUP_CREATED";
    static final String GROUP_CREATION_ERROR               = "GROUP_CREATION_ERROR";
    static final String INVALID_GROUP_ID                   = "INVALID_GROUP_ID";
    static final String NO_GROUPS_PROVIDED                 = "NO_GROUPS_PROVIDED";

    static final String CHANNEL_STATE_CHANGE               = "CHANNEL_STATE_CHANGE";
    static final String GROUP_STATE_CHANGE                 = "GROUP_STATE_CHANGE";
    /**
     * The five ADD_CHANNEL keys share a prefix and each ends in FAILED, so a text search on that
     * prefix finds every one of them.
     */
    static final String ADD_CHANNEL_WITH_PRVGROUP_FAILED   = "ADD_CHANNEL_WITH_PRVGROUP_FAILED";
    static final String ADD_CHANNEL_WITH_DISPOSEDSTATE_FAILED  = "ADD_CHANNEL_WITH_DISPOSEDSTATE_FAILED";
    static final String ADD_CHANNEL_WITH_DIFFCLASS_FAILED  = "ADD_CHANNEL_WITH_DIFFCLASS_FAILED";
    static final String ADD_CHANNEL_WITH_DIFFTYPE_FAILED  = "ADD_CHANNEL_WITH_DIFFTYPE_FAILED";
    static final String ADD_CHANNEL_WITH_INVALIDID_FAILED  = "ADD_CHANNEL_WITH_INVALIDID_FAILED";

    static final String NO_GROUPID_AVAILABLE               = "NO_GROUPID_AVAILABLE";
}
