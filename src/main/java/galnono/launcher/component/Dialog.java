/*
 * Builds three AlertDialogs on the held Context, each with MyDialogTheme and the DialogAnimation
 * window animation, and shows each one at once. The first shows fixed install instructions with
 * the downloads path inserted. The second is a rating prompt and the third offers actions for a
 * downloaded file. The rating and file dialogs do not act themselves; they report the user's
 * choice through the Rate and Download callbacks as integer codes.
 */
package galnono.launcher.component;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import galnono.launcher.R;

public class Dialog {
    private final Context context;

    public Dialog(Context context) {
        this.context = context;
    }

    public void info(String pathOfFiles) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);

        builder.setTitle("Как установить")
                .setMessage("1. Скачайте модификацию c сайта. " +
                        "\n2. Зайдите в загрузки и нажмите на модификацию, откроется диалоговое окно, справа будет кнопка \"Установить\", и вас перебросит в Майнкрафт. " +
                        "\n3. При создании / редактировании мира, зайдите активируйте модификацию в наборе параметров и наборе ресурсов. " +
                        "\n4. Включите экспериментальный игровой процесс. \n5. Приятной игры." +
                        "\n\nAndroid 12+" +
                        "\nФайлы скачиваются сюда: " + pathOfFiles +
                        "\n\nP.S. Если файл имеет расширение .zip, то будет предложена распаковка, далее необходимо перейти в папку Downloads и нажать на распакованный файл.");
        AlertDialog alert = builder.create();
        // The window exists once create() has built the dialog, so the animation is set between
        // create and show.
        alert.getWindow().setWindowAnimations(R.style.DialogAnimation);
        alert.show();
    }

    /**
     * Codes passed to onRate: -1 for the negative "never" button, 0 for the neutral "later"
     * button, 1 for the positive button.
     */
    public interface Rate {
        void onRate(int type);
    }

    public void rate(Rate r) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);

        builder.setTitle("Оценить приложение")
                .setMessage("Понравилось приложение? Поставьте 5 звезд")
                .setNegativeButton("Никогда", (di,i) -> {
                    di.dismiss();
                    r.onRate(-1);
                })
                .setNeutralButton("Позже", (di,i) -> {
                    di.dismiss();
                    r.onRate(0);
                })
                .setPositiveButton("Ок", (di,i) -> {
                    di.dismiss();
                    r.onRate(1);
                });

        // Back presses and outside taps do not close this dialog, so it closes only through one of
        // its three buttons, each of which calls onRate.
        builder.setCancelable(false);

        AlertDialog alert = builder.create();
        alert.getWindow().setWindowAnimations(R.style.DialogAnimation);
        alert.show();
    }

    /**
     * type is 0 for delete and 1 for the positive action; format is the file extension including
     * its dot.
     */
    public interface Download {
        void onDownload(int type, String format);
    }

    public void download(String fileName, Download d) {
        // The extension runs from the last dot to the end: "a.b.zip" gives ".zip". Precondition:
        // fileName must contain a dot, since lastIndexOf returns -1 otherwise and substring(-1)
        // throws StringIndexOutOfBoundsException.
        String format = fileName.substring(fileName.lastIndexOf("."));
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);

        builder.setTitle("Что будем делать")
                .setMessage("Файл " + fileName);

        builder.setNeutralButton("Удалить", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            d.onDownload(0, format);
        });

        // The label check is exact and case-sensitive, so ".ZIP" gets the install label. Both
        // labels report type 1, and the callback tells them apart by format.
        builder.setPositiveButton(
                format.equals(".zip") ? "Распаковать" : "Установить",
                (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    d.onDownload(1, format);
                });

        // Unlike rate, this dialog stays cancelable, so dismissing it by Back or an outside tap
        // calls onDownload not at all.
        AlertDialog alert = builder.create();
        alert.getWindow().setWindowAnimations(R.style.DialogAnimation);
        alert.show();
    }
}
