package com.dravevel.resource.resource.investigation.model

import com.dravevel.baselib.base.BaseViewModel

/** The web fragments' ViewModel: they keep their state themselves. */
class WebFragmentViewModel : BaseViewModel()
