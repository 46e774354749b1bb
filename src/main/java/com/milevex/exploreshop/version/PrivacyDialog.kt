/*
 * Builds the privacy dialog from dialog_privacy in one of two modes chosen by type. The type
 * constructor leaves the texts empty and, for type 1 or 2, shows that document in the WebView with
 * a single close button. The consent constructor keeps type 0, fixes the MyDialog theme and takes
 * the agree and disagree actions. onCreate wires those actions to the two buttons below the title,
 * the text and the privacy page.
 */
package com.milevex.exploreshop.version

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.milevex.exploreshop.R
import com.milevex.exploreshop.user.Constant

/**
 * The privacy dialog: either the consent asked before the app starts (agree / disagree), or one of
 * the two documents, the user agreement (type 1) or the privacy policy (type 2).
 */
class PrivacyDialog : Dialog {
    private var type = 0
    private var title = ""
    private var content = ""
    private var url = ""
    private var agree: View.OnClickListener? = null
    private var disagree: View.OnClickListener? = null

    /**
     * Any type other than 1 or 2 falls into the consent layout in onCreate.
     */
    constructor(context: Context, themeResId: Int, type: Int) : super(context, themeResId) {
        this.type = type
    }

    /** The consent; empty texts take the defaults. */
    constructor(context: Context, title: String, content: String, url: String,
                agree: View.OnClickListener, disagree: View.OnClickListener) : super(context, R.style.MyDialog) {
        this.title = title
        this.content = content
        this.url = url
        this.agree = agree
        this.disagree = disagree
        // Not cancelable, so back or a tap outside cannot close it, and only the buttons' actions
        // decide.
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy)
        val titleView = findViewById<TextView>(R.id.privacy_title)
        val contentView = findViewById<TextView>(R.id.privacy_content)
        val web = findViewById<WebView>(R.id.privacy_web)
        val agreeButton = findViewById<Button>(R.id.privacy_agree)
        val disagreeButton = findViewById<Button>(R.id.privacy_disagree)
        // Type 1 loads Constant.userAgreement and type 2 loads Constant.privacy. The text and the
        // agree button are hidden, and disagree becomes a close button.
        if (type == 1 || type == 2) {
            titleView.text = if (type == 1) "用户协议" else "隐私政策"
            web.loadUrl(if (type == 1) Constant.userAgreement else Constant.privacy)
            contentView.visibility = View.GONE
            agreeButton.visibility = View.GONE
            disagreeButton.text = "关闭"
            disagreeButton.setOnClickListener { dismiss() }
        } else {
            titleView.text = title.ifEmpty { "用户协议和隐私政策" }
            contentView.text = content.ifEmpty {
                "请您在使用前仔细阅读《用户协议》和《隐私政策》。我们会在您同意后才收集和使用必要的信息，用于任务定位、录音上传和账号服务。"
            }
            // An empty url shows the privacy policy.
            web.loadUrl(url.ifEmpty { Constant.privacy })
            agreeButton.setOnClickListener(agree)
            disagreeButton.setOnClickListener(disagree)
        }
    }
}
