/*
 * Checks how convert2PrintItem turns template JSON into print elements. Types are chosen by
 * contenttype, unknown types are dropped, and elements are sorted by index, keeping equal indexes
 * in their original order. Text and goods-table elements handle an unknown textalign differently.
 * ToJObject writes back what was read. The fixtures use single quotes, which
 * JsonParser.parseString accepts because it parses leniently.
 */
package com.mideto.adev.printer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mideto.adev.printer.model.enum_.EnumTextAlign;
import com.mideto.adev.printer.model.printelment.PrintElementAbstract;
import com.mideto.adev.printer.model.printelment.PrintElementCommand;
import com.mideto.adev.printer.model.printelment.PrintElementGoodsDataTable;
import com.mideto.adev.printer.model.printelment.PrintElementImage;
import com.mideto.adev.printer.model.printelment.PrintElementString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class PrinterAbstractTest {

    /**
     * A text element at index 4 that formats the "total" data member into {0}.
     */
    private static final String STRING = "{'index':4,'contenttype':1,'textalign':2,'contentfont':'宋体, 12pt, style=Bold',"
            + "'content':'','datamember':'total','format':'合计：{0}'}";
    private static final String IMAGE = "{'index':3,'contenttype':2,'textalign':0,'datamember':'logo'}";
    private static final String COMMAND = "{'index':1,'contenttype':4,'textalign':0,'content':2}";
    /**
     * config is a JSON array written as a string inside the element. The table parses it into its
     * data struct, which the test reads back as rows.
     */
    private static final String GOODS = "{'index':2,'contenttype':5,'headtextalign':1,'bodytextalign':2,'datamember':'goods',"
            + "'printhead':false,'printseparatorline':true,'headfont':'宋体, 9pt','bodyfont':'宋体, 8pt',"
            + "'config':'[{\"col_head\":\"商品\",\"col_dataMember\":\"name\"}]'}";

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static ArrayList<PrintElementAbstract> convert(JsonObject... items) {
        return PrinterAbstract.Companion.convert2PrintItem(Arrays.asList(items));
    }

    /**
     * Adds the keys "defaultcontent" and "wordwarp", which text elements take. ToJObject does not
     * write them back, as the round-trip test shows.
     */
    private static JsonObject withStringExtras(String text) {
        JsonObject item = json(text);
        item.addProperty("defaultcontent", "");
        item.addProperty("wordwarp", true);
        return item;
    }

    /**
     * Indexes 4, 3, 0, 1 and 2 are given in that order. The contenttype 9 element at index 0 is
     * dropped, and the other four come out in index order: command 1, goods 2, image 3, string 4.
     */
    @Test
    public void convertsEachContentTypeSortedByIndex() {
        List<PrintElementAbstract> items = convert(withStringExtras(STRING), json(IMAGE),
                json("{'index':0,'contenttype':9}"), json(COMMAND), json(GOODS));
        assertEquals(4, items.size());

        PrintElementCommand command = (PrintElementCommand) items.get(0);
        assertEquals(2, command.getContent());

        PrintElementGoodsDataTable goods = (PrintElementGoodsDataTable) items.get(1);
        assertEquals("goods", goods.getDataMember());
        assertEquals(EnumTextAlign.CENTER, goods.getHeadTextAlign());
        assertEquals(EnumTextAlign.RIGHT, goods.getBodyTextAlign());
        assertEquals(false, goods.getPrintHead());
        assertEquals("name", goods.getDataStruct().get(0).get("col_dataMember").getAsString());

        PrintElementImage image = (PrintElementImage) items.get(2);
        assertEquals("logo", image.getDataMember());
        assertEquals(3, image.getIndex());

        PrintElementString string = (PrintElementString) items.get(3);
        assertEquals("total", string.getDataMember());
        assertEquals("合计：{0}", string.getFormat());
        // The text element keeps alignment as the enum's int value, while the goods table keeps
        // EnumTextAlign values.
        assertEquals(EnumTextAlign.RIGHT.getValue(), string.getTextAlign());
        assertEquals("宋体, 12pt, style=Bold", string.getContentFont());
        assertEquals(true, string.getWordWrap());
    }

    @Test
    public void sortKeepsTheOrderOfEqualIndexes() {
        // Both commands have index 1. Content 2 was given first and stays first, so the sort is
        // stable.
        List<PrintElementAbstract> items = convert(json(COMMAND), json(COMMAND.replace("'content':2", "'content':1")));
        assertEquals(2, items.get(0).getContent());
        assertEquals(1, items.get(1).getContent());
    }

    @Test
    public void unknownTextAlignFailsForTextAndIsLeftForTheGoodsTable() {
        // With textalign 7, a text element throws NoSuchElementException, while the goods table's
        // body alignment falls back to LEFT.
        assertThrows(NoSuchElementException.class, () -> convert(withStringExtras(STRING.replace("'textalign':2", "'textalign':7"))));
        PrintElementGoodsDataTable goods = (PrintElementGoodsDataTable) convert(json(GOODS.replace("'bodytextalign':2", "'bodytextalign':7"))).get(0);
        assertEquals(EnumTextAlign.LEFT, goods.getBodyTextAlign());
    }

    @Test
    public void toJObjectWritesWhatConvert2PrintItemReads() {
        // Each element must write back exactly its input JSON. Converting that output again is
        // checked for every element except the text one, whose output lacks the extra keys.
        for (String element : new String[] {STRING, IMAGE, COMMAND, GOODS}) {
            JsonObject item = element.equals(STRING) ? withStringExtras(element) : json(element);
            JsonObject written = convert(item).get(0).ToJObject();
            assertEquals(json(element), written);
            if (!element.equals(STRING)) {
                assertEquals(written, convert(written).get(0).ToJObject());
            }
        }
    }
}
