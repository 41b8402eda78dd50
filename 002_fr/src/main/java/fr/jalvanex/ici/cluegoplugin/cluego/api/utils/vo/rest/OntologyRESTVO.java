package fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.rest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * The ontology data transfer object.
 *
 */
@ApiModel(value = "OntologyRESTVO", description = "Defines an ontology to select.")
public class OntologyRESTVO {
    /**
     * Every field except additionalInfo carries a Swagger description and example, so
     * additionalInfo shows up in the API model without either.
     */
    @ApiModelProperty(value = "The ontology type", example = "GO")
    String type;
    @ApiModelProperty(value = "The ontology name", example = "BiologicalProcess-EBI-UniProt-GOA")
    String name;
    /**
     * The date is kept as plain text and is never parsed here. The example uses the day.month.year
     * form with dots.
     */
    @ApiModelProperty(value = "The ontology date", example = "01.12.2018")
    String date;
    @ApiModelProperty(value = "The ontology note shape on the network", example = "Ellipse")
    String shape;
    String additionalInfo;

    /**
     * @return The ontology date.
     */
    public String getDate() {
        return date;
    }

    /**
     * @param date The ontology date.
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     *  Defines an ontology.
     * @param type The ontology type.
     * @param name The ontology name.
     * @param date The ontology date.
     * @param shape The ontology note shape on the network.
     * @param additionalInfo The ontology additional info.
     */
    public OntologyRESTVO(String type, String name, String date, String shape, String additionalInfo) {
        // Arguments are stored exactly as given and none is checked, so any field may be null.
        this.name = name;
        this.date = date;
        this.type = type;
        this.shape = shape;
        this.additionalInfo = additionalInfo;
    }

    /**
     * Gets the ontology name.
     * @return The ontology name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the ontology name.
     * @param name The ontology name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets additional info.
     * @return Additional info.
     */
    public String getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * Sets additional info.
     * @param additionalInfo The additional info.
     */
    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    /**
     * Gets the ontology type.
     * @return The ontology type.
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the ontology type.
     * @param type The ontology type.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Gets the ontology note shape on the network
     * @return The shape on the network.
     */
    public String getShape() {
        return shape;
    }

    /**
     * Sets the ontology note shape on the network
     * @param shape The shape on the network.
     */
    public void setShape(String shape) {
        this.shape = shape;
    }

    @Override
    public String toString() {
        // A null field prints as the text "null". For example, type "GO" with every other field
        // null gives "Type: GO Name: null Date: null Shape: null Info: null".
        return new StringBuilder()
                .append("Type: ")
                .append(type)
                .append(" Name: ")
                .append(name)
                .append(" Date: ")
                .append(date)
                .append(" Shape: ")
                .append(shape)
                .append(" Info: ")
                .append(additionalInfo).toString();
    }
}
