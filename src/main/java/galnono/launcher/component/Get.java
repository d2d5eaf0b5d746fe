/*
 * Builds the menu entries: nine Items with ids 1 to 9, each with a Russian label and a drawable
 * resource. Each call creates a new ArrayList, so a caller may change the returned list without
 * affecting later calls.
 */
package galnono.launcher.component;

import java.util.ArrayList;
import java.util.List;

import galnono.launcher.R;
import galnono.launcher.item.Item;

public class Get {
    public List<Item> modalBottom() {
        List<Item> items = new ArrayList<>();
        items.add(new Item(1, "Моды", R.drawable.ic_mod));
        items.add(new Item(2, "Аддоны", R.drawable.ic_addon));
        items.add(new Item(3, "Ресурспаки", R.drawable.ic_resource));
        items.add(new Item(4, "Шейдеры", R.drawable.ic_shader));
        items.add(new Item(5, "Карты", R.drawable.ic_map));
        items.add(new Item(6, "Скины", R.drawable.ic_skin));
        items.add(new Item(7, "Сиды", R.drawable.ic_seed));
        items.add(new Item(8, "Скачать Minecraft", R.drawable.ic_download_minecraft));
        items.add(new Item(9, "Зайти на сервер", R.drawable.ic_server));
        return items;
    }
}
