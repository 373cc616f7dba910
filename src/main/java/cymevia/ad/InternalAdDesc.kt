package cymevia.ad

data class InternalAdDesc(
    val packageName: String,
    val icon: Int,
    val title: String,
    val description: String,
    val cta: String,
)
