package com.quarario.tecmypeapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarario.tecmypeapp.Activities.Comun.ActivityPrincipal;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, not a test (surefire leaves it out unless named): the stand-in web service running,
 * its user signed in, the launcher started under Robolectric; prints what the home screen shows
 * and saves it as target/inicio.png. Run with: mvn -B test -Dtest=IniciarApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class IniciarApp extends PruebaApp {
    @Test
    public void iniciar() throws Exception {
        ActivityPrincipal app = iniciarApp();
        View pantalla = app.getWindow().getDecorView();
        System.out.println("== " + app.getClass().getSimpleName() + " ==");
        imprimir(pantalla);
        Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(imagen));
        try (FileOutputStream salida = new FileOutputStream("target/inicio.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("== saved target/inicio.png ==");
    }

    static void imprimir(View vista) {
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println("[" + vista.getClass().getSimpleName() + "] " + ((TextView) vista).getText());
        } else if (!(vista instanceof ViewGroup) && vista.getContentDescription() != null) {
            System.out.println("[" + vista.getClass().getSimpleName() + "] " + vista.getContentDescription());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimir(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
