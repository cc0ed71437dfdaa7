package com.soldador.newgrouplive.presenter

/** 主引擎回调所用的 presenter */
class InitLiveCallback(val presenter: TransferActPresenter)
