package cymevia.ad

object AdCatalog {
    val ads = listOf(
            InternalAdDesc(
                packageName = "radio.tunein.fm.mytuner.go.radioone",
                icon = cymevia.internalad.R.mipmap.radioone,
                title = "Radio One: Live Sports, News, Music",
                description = "(ad) 50,000+ worldwide online radios of 120+ countries",
                cta = "Install",
            ),
            InternalAdDesc(
                packageName = "vpn.privacy.proxy.tam.bravevpn",
                icon = cymevia.internalad.R.drawable.brave,
                title = "VPN Unlimited Proxy BraveVPN",
                description = "(ad) Improve online security and allow you to browse safely under public WiFi",
                cta = "Install",
            ),
            InternalAdDesc(
                packageName = "game.fourplus.puzzle.engine",
                icon = cymevia.internalad.R.drawable.four_more_icon,
                title = "Best Four More Puzzle Game",
                description = "(ad) Challenge to connect cells to gain score",
                cta = "Play",
            ),
            InternalAdDesc(
                packageName = "vpn.openvpn.ss.monkeyvpn",
                icon = cymevia.internalad.R.mipmap.monkey_icon,
                title = "VPN Unlimited Proxy MonkeyVPN",
                description = "(ad) Improve online security and allow you to browse safely under public WiFi",
                cta = "Install",
            ),
            InternalAdDesc(
                packageName = "screenshot.screencap.capture.screenshot",
                icon = cymevia.internalad.R.drawable.screenshot_icon,
                title = "Best ScreenShot Tool",
                description = "(ad) One touch to screenshot and share",
                cta = "Install",
            ),
            InternalAdDesc(
                packageName = "app.usage.tracker.screen.time",
                icon = cymevia.internalad.R.drawable.appusage_icon,
                title = "Check your digital health",
                description = "(ad) List your app usage time and statistical chart to track digital health",
                cta = "Install",
            ),
            InternalAdDesc(
                packageName = "qr_code_reader2.qrcode.cymevia.qrcode",
                icon = cymevia.internalad.R.drawable.qr_icon,
                title = "Best QR Code App",
                description = "(ad) Scan QR Code and Best QR Code generator",
                cta = "Install",
            ),
            InternalAdDesc(
                packageName = "tam.bible",
                icon = cymevia.internalad.R.mipmap.bible,
                title = "Bible - King James, KJV",
                description = "(ad) The most completed bible with all languages",
                cta = "Install",
            ),
    )
}
