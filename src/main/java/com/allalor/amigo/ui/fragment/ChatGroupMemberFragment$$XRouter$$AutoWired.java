/*
 * Fills the imei field of a ChatGroupMemberFragment from the string stored under the key "imei" in
 * that fragment's arguments bundle; the object passed in must be that fragment type.
 */
package com.allalor.amigo.ui.fragment;

import com.xuexiang.xrouter.facade.service.SerializationService;
import com.xuexiang.xrouter.facade.template.ISyringe;
import com.xuexiang.xrouter.launcher.XRouter;

public class ChatGroupMemberFragment$$XRouter$$AutoWired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = XRouter.getInstance().navigation(SerializationService.class);
    ChatGroupMemberFragment substitute = (ChatGroupMemberFragment)target;
    substitute.imei = substitute.getArguments().getString("imei");
  }
}
