package com.allalor.amigo.ui.fragment;

import com.allalor.amigo.bean.UserBean;
import com.xuexiang.xrouter.facade.service.SerializationService;
import com.xuexiang.xrouter.facade.template.ISyringe;
import com.xuexiang.xrouter.launcher.XRouter;

public class BindMemberEditFragment$$XRouter$$AutoWired implements ISyringe{
   private SerializationService serializationService; 
   @Override
   public void inject(Object target) {
       serializationService = XRouter.getInstance().navigation(SerializationService.class);
        BindMemberEditFragment substitute = (BindMemberEditFragment) target;
        // Reads the "model" Parcelable from the arguments. Without that key, member stays null and
        // initViews leaves the page.
        substitute.member = (UserBean) substitute.getArguments().getParcelable("model");
  }
}
