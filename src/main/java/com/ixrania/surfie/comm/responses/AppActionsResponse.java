package com.ixrania.surfie.comm.responses;

/**
 * The reply to an app action (block): status only.
 */
public class AppActionsResponse extends BaseResponse {
}
