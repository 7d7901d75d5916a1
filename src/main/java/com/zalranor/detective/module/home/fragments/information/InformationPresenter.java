/*
 * Presenter for the message screen. Its constructor registers itself with the view and builds a
 * DisposableHolder and a SysRepository; dispose releases the holder. No requests are issued here.
 */
package com.zalranor.detective.module.home.fragments.information;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.zalranor.detective.model.source.remote.SysRemoteSource;
import com.zalranor.detective.model.source.remote2.SysRepository;

public class InformationPresenter implements InformationContract.Presenter {

    private InformationContract.View2 view;
    private DisposableHolder netHelper;
    private SysRepository dataSource;

    public InformationPresenter(InformationContract.View2 view) {
        this.view = view;
        netHelper = new DisposableHolder();
        this.view.setPresenter(this);

        dataSource = SysRepository.getInstance(new SysRemoteSource());
    }

    @Override
    public void dispose() {
        netHelper.dispose();
    }

}
