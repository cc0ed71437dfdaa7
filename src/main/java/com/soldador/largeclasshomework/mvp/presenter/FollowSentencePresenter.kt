/*
 * A sentence question is read, scored, uploaded and submitted the same way as a word question.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.soldador.largeclasshomework.mvp.contract.FollowWordAndSentenceContract

class FollowSentencePresenter(view: FollowWordAndSentenceContract.View) : FollowWordPresenter(view)
