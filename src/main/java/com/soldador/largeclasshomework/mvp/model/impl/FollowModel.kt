/*
 * Adds nothing of its own to BaseModel beyond FollowContract.Model.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.FollowContract

class FollowModel : BaseModel(), FollowContract.Model
