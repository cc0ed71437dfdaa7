/*
 * Runs a one-button screen that records speech and scores it with the speech evaluation SDK.
 * initView fills the global SDK configuration and asks CoreService to create an engine
 * asynchronously. The create listener stores that engine in the shared companion field mEngine.
 * Each button press toggles the button label and either starts a recording of fixed reference text
 * on that engine or stops it. Results and errors come back only through listener callbacks, which
 * log them and show a message for the error code. onDestroy releases the engine.
 */
package com.soldador.englishhomework.activity

import android.os.Bundle
import android.view.View
import com.chivox.AIConfig
import com.chivox.core.CoreService
import com.chivox.core.CoreType
import com.chivox.core.Engine
import com.chivox.core.OnCreateProcessListener
import com.chivox.core.OnLaunchProcessListener
import com.chivox.cube.output.JsonResult
import com.chivox.cube.output.RecordFile
import com.chivox.cube.param.CoreCreateParam
import com.chivox.cube.param.CoreLaunchParam
import com.chivox.cube.pattern.Rank
import com.chivox.cube.util.FileHelper
import com.chivox.cube.util.constant.ErrorCode
import com.soldador.englishhomework.R
import com.soldador.englishhomework.util.MessageUtil
import com.gsbaselib.base.log.LogUtil
import com.gstudentlib.base.BaseActivity
import com.gstudentlib.base.STBaseConstants
import kotlinx.android.synthetic.main.englishhomework_activity_chinese.*

class AIChineseActivity : BaseActivity() {

    // Both fields live in the companion object, so every instance of this activity shares one
    // engine and one service. mEngine stays null until the create callback succeeds.
    companion object{
        var mEngine: Engine? = null
        /**
         * the instance of service for calling the method
         */
        var service: CoreService = CoreService.getInstance()
    }

    // The engine created by this instance, so onDestroy releases only its own engine.
    private var ownEngine: Engine? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.englishhomework_activity_chinese)
    }

    override fun initView() {
        super.initView()
        initAIEngine() //初始化录音引擎
        btn_StartRecord.setOnClickListener(this)

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_StartRecord -> {
                // The button label holds the toggle state. While it reads 开始录音, a press switches
                // it to 录音中 and starts recording (a press before the engine exists does nothing);
                // any other label restores 开始录音 and stops. The label changes before the call
                // runs, so it flips even if the start or stop then fails.
                if(btn_StartRecord.text.toString()=="开始录音"){
                    if (mEngine == null) return
                    btn_StartRecord.text = "录音中"
                    startRecord()
                }else{
                    btn_StartRecord.text = "开始录音"
                    stopRecord()
                }
            }
        }

    }



    private fun initAIEngine() {
        // initConfig must run before initCore so the global configuration is complete when the
        // engine is created.
        initConfig()
        val param = CoreCreateParam(STBaseConstants.cloudServer, 20, 60, true)
        param.setCloudConnectTimeout(20)
        param.setCloudServerTimeout(60)
        param.setVadSpeechLowSeek(500)
        // Engine creation is asynchronous, and mEngine is assigned only in onCompletion. Until
        // that happens, a press on the button is ignored.
        service.initCore(
            this,
            param,
            object : OnCreateProcessListener {
                override fun onError(code: Int, errMSG: ErrorCode.ErrorMsg) {
                    MessageUtil.getInstance().showMessageOfErrorCode(code)
                    LogUtil.w("语音引擎初始化失败=="+errMSG.description.toString()+"=="+errMSG.reason.toString()+"=="+errMSG.suggest.toString()+"=="+errMSG.errorId.toString())
                }

                override fun onCompletion(code: Int, aiengine: Engine) {
                    mEngine = aiengine
                    ownEngine = aiengine
                    LogUtil.w("语音引擎初始化成功"+aiengine.toString()+"===="+aiengine.pointer.toString())
                }
            })
    }

    /* Prepare ai config, such as appkey,secretkey,userid and record file path.
* You need check these parameter setting.
*/
    private fun initConfig() {
        // AIConfig is a singleton, so these settings apply to every engine created after this
        // point. The provision file, the VAD binary, the recordings and the resources are all
        // placed under the app's files directory.
        val config = AIConfig.getInstance()
        config.setAppKey(STBaseConstants.appKey)
        //应用秘钥
        config.setSecretKey(STBaseConstants.secertKey)
        config.setUserId(STBaseConstants.userId)
        //证书文件位于files目录下
        val filesDir = FileHelper.getFilesDir(baseContext)
        config.setProvisionFile(filesDir.absolutePath + "/" + STBaseConstants.provisionFilename)
        //vad资源路径
        val fileVad = FileHelper.getFilesDir(this)
        config.vadRes=(fileVad.absolutePath + "/vad/bin/vad.0.9/vad.0.9.bin")

        //指定录音存放目录
        val records = FileHelper.getFilesDir(baseContext)
        config.recordFilePath=(records.absolutePath + "/Records")

        //设置SDK的资源目录
        val resFileDir = FileHelper.getFilesDir(baseContext)
        config.resdirectory=(resFileDir.absolutePath + "/Resources")
    }

    private fun startRecord() {
        val param =
            CoreLaunchParam(
                true, CoreType.cn_pred_raw,
                "春种一粒粟，秋收万颗子。四海无闲田，农夫犹饿死。锄禾日当午，汗滴禾下土。谁知盘中餐，粒粒皆辛苦。",
                true
            )
        // This asks for scores on a 100-point rank and reports sound intensity. Endpoint detection
        // is off, so the end of speech is not detected automatically and the user ends the
        // recording with the button.
        param.getRequest().setRank(Rank.rank100)
        param.setVadEnable(false) //关闭端点检测
        param.setSoundIntensityEnable(true) //打开音强检测
        // 启动录音
        CoreService.getInstance().recordStart(
            this, mEngine, -1L, param,
            object : OnLaunchProcessListener {
                override fun onError(code: Int, errMsg: ErrorCode.ErrorMsg) {
                    MessageUtil.getInstance().showMessageOfErrorCode(code)
                    LogUtil.w(errMsg.description+"===="+code+"===="+errMsg.toString())

                }

                override fun onBeforeLaunch(duration: Long) {
                    LogUtil.w("duration: $duration")
                }

                override fun onRealTimeVolume(volume: Double) {
                }

                // This callback receives the result code and the JSON result, and only logs them.
                // An exception thrown while turning the result into text is caught, so the
                // callback itself never throws.
                override fun onAfterLaunch(
                    resultCode: Int,
                    jsonResult: JsonResult,
                    recordfile: RecordFile?
                ) {
                    LogUtil.w("语音resultCode=="+resultCode)

                    try {
                        LogUtil.i(jsonResult.toString() + "====")
                    } catch (e: java.lang.Exception) {
                        LogUtil.w("")
                    }
                }
            }
        )
    }


    // Returns 0 when a running engine was told to stop. Returns -1 when there is no engine, when
    // the engine is not running, or when recordStop throws.
    private fun stopRecord(): Int {
        try {
            if (mEngine != null && mEngine!!.isRunning) {
                CoreService.getInstance().recordStop(mEngine!!)
                LogUtil.w("isRunning-- Record Stop.")
            } else {
                LogUtil.w("isNotRunning-- Record Stop.")
                return -1
            }
            return 0
        }catch (e:Exception){
            LogUtil.w("stopRecord===报错")
            return -1
        }

    }


    // Destroys the engine this activity created when it goes away. Any exception from destory is
    // swallowed so teardown always completes.
    override fun onDestroy() {
        super.onDestroy()
        val engine = ownEngine
        if (engine != null) {
            LogUtil.w("删除引擎")
            ownEngine = null
            if (mEngine === engine) mEngine = null
            try {
                engine.destory()
            } catch (e: Exception) {
            }
        }
    }
}
