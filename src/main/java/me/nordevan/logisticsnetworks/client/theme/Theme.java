package me.nordevan.logisticsnetworks.client.theme;

/** The colours (ARGB) the mod's screens draw with. */
public record Theme(int borderStrong, int surface, int surfaceSunken, int text, int textMuted, int textSubtle,
                    int accent) {
    public static final Theme DARK = new Theme(0xFF4A4A4A, 0xFF1F1F1F, 0xFF2A2A2A, 0xFFE0E0E0, 0xFF999999,
            0xFF666666, 0xFF3C8DD8);
}
