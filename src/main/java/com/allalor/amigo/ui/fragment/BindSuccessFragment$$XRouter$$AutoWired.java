/*
 * Copies the fragment's route arguments into its fields: inject casts the target, then reads the
 * "imei" string and the "type" int from its argument bundle into deviceImei and bindType.
 */
package com.allalor.amigo.ui.fragment;

import com.xuexiang.xrouter.facade.service.SerializationService;
import com.xuexiang.xrouter.facade.template.ISyringe;
import com.xuexiang.xrouter.launcher.XRouter;

public class BindSuccessFragment$$XRouter$$AutoWired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = XRouter.getInstance().navigation(SerializationService.class);
    BindSuccessFragment targetT = (BindSuccessFragment) target;
    targetT.deviceImei = targetT.getArguments().getString("imei");
    targetT.bindType = targetT.getArguments().getInt("type");
  }
}
