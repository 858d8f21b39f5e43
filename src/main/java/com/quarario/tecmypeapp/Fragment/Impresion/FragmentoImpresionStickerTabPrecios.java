package com.quarario.tecmypeapp.Fragment.Impresion;

import android.support.v4.app.Fragment;

/**
 * Price tab type that FragmentoImpresionStickerTabDetalle.getFragmentoImpresionStickerTabPrecios
 * looks for; the sticker screen holds no such tab.
 */
public class FragmentoImpresionStickerTabPrecios extends Fragment {
}
