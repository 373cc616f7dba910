/*
 * Shows the about screen with a toolbar whose up arrow acts like back, a fixed version label, and
 * a button that opens the privacy page in an external viewer.
 */
package cymevia.ovpnserver.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.LinearLayout
import android.widget.TextView
import cymevia.ovpnserver.R

class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about)
        setSupportActionBar(findViewById(R.id.toolbar))
        setTitle(R.string.title_about)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        setVersionText()

        val tos = findViewById<LinearLayout>(R.id.tosButton)
        tos.setOnClickListener {
            val i = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://storage.example/web/privacy.html")
            )
            // NEW_TASK lets the viewer run in its own task rather than on top of this activity's
            // stack.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(i)
        }
    }

    private fun setVersionText() {
        val versionText: TextView = findViewById(R.id.version)
        // The label is a fixed string, not read from the package info.
        versionText.text = "Version: 2.2.76"
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
